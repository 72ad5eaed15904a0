package image.glide2;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import u2.q_2;

/**
 * i(Class) builds a GlideRequestBuilder directly. The other builder methods cast their superclass
 * result to that type.
 */
public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, u2.l_2 lifecycle, q_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder i(Class cls) {
        return new GlideRequestBuilder(this.c, this, cls, this.d);
    }

    @Override
    public GlideRequestBuilder j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public GlideRequestBuilder k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public GlideRequestBuilder l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public GlideRequestBuilder r(Uri uri) {
        return (GlideRequestBuilder) super.r(uri);
    }

    @Override
    public GlideRequestBuilder s(String str) {
        return (GlideRequestBuilder) super.s(str);
    }

    /**
     * Options that are not DefaultRequestOptions are copied into a new one through a(...). As a
     * result, super.x only ever receives DefaultRequestOptions.
     */
    @Override
    protected void x(x2.f_2 options) {
        if (!(options instanceof DefaultRequestOptions)) {
            options = new DefaultRequestOptions().a(options);
        }
        super.x(options);
    }
}
