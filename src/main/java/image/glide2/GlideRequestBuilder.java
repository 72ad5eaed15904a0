package image.glide2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import o2.n_2;

/**
 * Every override only calls the superclass method and casts the result to GlideRequestBuilder.
 * Chained calls therefore keep this type, and no behavior is added. If the superclass returns any
 * other type, the cast throws ClassCastException. New overrides must follow the same pattern so
 * callers such as ImageLoadUtils can keep chaining.
 */
public class GlideRequestBuilder extends RequestBuilder {
    /**
     * Package-private. GlideRequestManager.i(Class) creates instances and passes in its own fields
     * c and d.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public GlideRequestBuilder l0(x2.e_2 listener) {
        return (GlideRequestBuilder) super.l0(listener);
    }

    @Override
    public GlideRequestBuilder a(x2.a_2 options) {
        return (GlideRequestBuilder) super.a(options);
    }

    @Override
    public GlideRequestBuilder c() {
        return (GlideRequestBuilder) super.c();
    }

    /**
     * Copies must stay GlideRequestBuilder so a cloned request can still be chained with the
     * narrowed methods.
     */
    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder f(Class cls) {
        return (GlideRequestBuilder) super.f(cls);
    }

    @Override
    public GlideRequestBuilder g(h2.j_2 strategy) {
        return (GlideRequestBuilder) super.g(strategy);
    }

    @Override
    public GlideRequestBuilder h() {
        return (GlideRequestBuilder) super.h();
    }

    @Override
    public GlideRequestBuilder i(n_2 strategy) {
        return (GlideRequestBuilder) super.i(strategy);
    }

    @Override
    public GlideRequestBuilder j(int i) {
        return (GlideRequestBuilder) super.j(i);
    }

    @Override
    public GlideRequestBuilder k(Drawable drawable) {
        return (GlideRequestBuilder) super.k(drawable);
    }

    @Override
    public GlideRequestBuilder l(f2.b_2 format) {
        return (GlideRequestBuilder) super.l(format);
    }

    @Override
    public GlideRequestBuilder y0(x2.e_2 listener) {
        return (GlideRequestBuilder) super.y0(listener);
    }

    @Override
    public GlideRequestBuilder z0(Uri uri) {
        return (GlideRequestBuilder) super.z0(uri);
    }

    @Override
    public GlideRequestBuilder A0(Integer num) {
        return (GlideRequestBuilder) super.A0(num);
    }

    @Override
    public GlideRequestBuilder B0(Object obj) {
        return (GlideRequestBuilder) super.B0(obj);
    }

    @Override
    public GlideRequestBuilder C0(String str) {
        return (GlideRequestBuilder) super.C0(str);
    }

    @Override
    public GlideRequestBuilder P() {
        return (GlideRequestBuilder) super.P();
    }

    @Override
    public GlideRequestBuilder Q() {
        return (GlideRequestBuilder) super.Q();
    }

    @Override
    public GlideRequestBuilder R() {
        return (GlideRequestBuilder) super.R();
    }

    @Override
    public GlideRequestBuilder S() {
        return (GlideRequestBuilder) super.S();
    }

    @Override
    public GlideRequestBuilder V(int i, int i2) {
        return (GlideRequestBuilder) super.V(i, i2);
    }

    @Override
    public GlideRequestBuilder W(int i) {
        return (GlideRequestBuilder) super.W(i);
    }

    @Override
    public GlideRequestBuilder X(Drawable drawable) {
        return (GlideRequestBuilder) super.X(drawable);
    }

    @Override
    public GlideRequestBuilder Y(Priority priority) {
        return (GlideRequestBuilder) super.Y(priority);
    }

    @Override
    public GlideRequestBuilder c0(f2.g_2 option, Object value) {
        return (GlideRequestBuilder) super.c0(option, value);
    }

    @Override
    public GlideRequestBuilder d0(f2.f_2 key) {
        return (GlideRequestBuilder) super.d0(key);
    }

    @Override
    public GlideRequestBuilder e0(float f) {
        return (GlideRequestBuilder) super.e0(f);
    }

    @Override
    public GlideRequestBuilder f0(boolean z) {
        return (GlideRequestBuilder) super.f0(z);
    }

    @Override
    public GlideRequestBuilder g0(f2.l_2 transformation) {
        return (GlideRequestBuilder) super.g0(transformation);
    }

    @Override
    public GlideRequestBuilder k0(boolean z) {
        return (GlideRequestBuilder) super.k0(z);
    }
}
