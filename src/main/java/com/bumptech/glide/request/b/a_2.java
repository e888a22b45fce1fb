package com.bumptech.glide.request.b;

import android.graphics.drawable.Drawable;

/**
 * Base target that only keeps the request; the other callbacks are empty for subclasses to
 * override.
 */
public abstract class a_2<Z> implements com.bumptech.glide.request.target.Target<Z> {

    private com.bumptech.glide.request.Request request;

    @Override
    public void setRequest(com.bumptech.glide.request.Request request) {
        this.request = request;
    }

    @Override
    public com.bumptech.glide.request.Request getRequest() {
        return request;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
    }

    /**
     * Final, so subclasses cannot override it.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
