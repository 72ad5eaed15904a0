package image.glide2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import f2.l_2;

import o2.n_2;

/**
 * Every override only calls the superclass method and casts the result to DefaultRequestOptions. A
 * chain of calls therefore keeps this type, and no behavior is added. GlideRequestManager.x wraps
 * any other options in this type. A new override must follow the same pattern. The cast throws
 * ClassCastException if the superclass returns an object of another type.
 */
public final class DefaultRequestOptions extends x2.f_2 {
    @Override
    public DefaultRequestOptions V(int i, int i2) {
        return (DefaultRequestOptions) super.V(i, i2);
    }

    @Override
    public DefaultRequestOptions W(int i) {
        return (DefaultRequestOptions) super.W(i);
    }

    @Override
    public DefaultRequestOptions X(Drawable drawable) {
        return (DefaultRequestOptions) super.X(drawable);
    }

    @Override
    public DefaultRequestOptions Y(Priority priority) {
        return (DefaultRequestOptions) super.Y(priority);
    }

    @Override
    public DefaultRequestOptions c0(f2.g_2 option, Object value) {
        return (DefaultRequestOptions) super.c0(option, value);
    }

    @Override
    public DefaultRequestOptions d0(f2.f_2 key) {
        return (DefaultRequestOptions) super.d0(key);
    }

    @Override
    public DefaultRequestOptions e0(float f) {
        return (DefaultRequestOptions) super.e0(f);
    }

    @Override
    public DefaultRequestOptions f0(boolean z) {
        return (DefaultRequestOptions) super.f0(z);
    }

    @Override
    public DefaultRequestOptions g0(l_2 transformation) {
        return (DefaultRequestOptions) super.g0(transformation);
    }

    @Override
    public DefaultRequestOptions k0(boolean z) {
        return (DefaultRequestOptions) super.k0(z);
    }

    @Override
    public DefaultRequestOptions a(x2.a_2 options) {
        return (DefaultRequestOptions) super.a(options);
    }

    @Override
    public DefaultRequestOptions b() {
        return (DefaultRequestOptions) super.b();
    }

    /**
     * Copies must keep this type too, so chains started from a clone still return
     * DefaultRequestOptions.
     */
    @Override
    public DefaultRequestOptions clone() {
        return (DefaultRequestOptions) super.clone();
    }

    @Override
    public DefaultRequestOptions f(Class cls) {
        return (DefaultRequestOptions) super.f(cls);
    }

    @Override
    public DefaultRequestOptions g(h2.j_2 strategy) {
        return (DefaultRequestOptions) super.g(strategy);
    }

    @Override
    public DefaultRequestOptions i(n_2 strategy) {
        return (DefaultRequestOptions) super.i(strategy);
    }

    @Override
    public DefaultRequestOptions j(int i) {
        return (DefaultRequestOptions) super.j(i);
    }

    @Override
    public DefaultRequestOptions k(Drawable drawable) {
        return (DefaultRequestOptions) super.k(drawable);
    }

    @Override
    public DefaultRequestOptions P() {
        return (DefaultRequestOptions) super.P();
    }

    @Override
    public DefaultRequestOptions Q() {
        return (DefaultRequestOptions) super.Q();
    }

    @Override
    public DefaultRequestOptions R() {
        return (DefaultRequestOptions) super.R();
    }

    @Override
    public DefaultRequestOptions S() {
        return (DefaultRequestOptions) super.S();
    }
}
