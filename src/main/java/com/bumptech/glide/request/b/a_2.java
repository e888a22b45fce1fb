package com.bumptech.glide.request.b;

import android.graphics.drawable.Drawable;

/**
 * Base target that only keeps the request; the other callbacks are empty for subclasses to
 * override.
 */
public abstract class a_2<Z> implements j<Z> {

    private com.bumptech.glide.request.a_2 request;

    @Override
    public void a(com.bumptech.glide.request.a_2 request) {
        this.request = request;
    }

    @Override
    public com.bumptech.glide.request.a_2 e() {
        return request;
    }

    @Override
    public void b(Drawable drawable) {
    }

    @Override
    public void c(Drawable drawable) {
    }

    @Override
    public void d(Drawable drawable) {
    }

    /**
     * Final, so subclasses cannot override it.
     */
    @Override
    public final void b_() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }
}
