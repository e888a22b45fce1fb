/*
 * Sets up a GLES 2 surface that redraws only on request, so a frame is drawn only after
 * requestRender is called.
 */
package com.pridatia.ads.omoshiroilib.glessential;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The OpenGL ES 2 surface of the camera preview. Its renderer (GLRender) draws only when a camera
 * frame arrives.
 */
public class GLRootView extends GLSurfaceView {
    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // setRenderMode is valid only after setRenderer, so the mode is set right after it here.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
