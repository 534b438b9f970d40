/*
 * GLSurfaceView renderer that hands each GL callback to the engine: context setup on creation, the
 * new size on change, and one draw per frame whose result is ignored.
 */
package com.pridatix.camera;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class PreviewRenderer implements GLSurfaceView.Renderer
{
    public VideoActivity activity;
    public Engine engine;
    public GLSurfaceView glView;

    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        engine.context("");
    }

    @Override public void onSurfaceChanged(GL10 gl, int width, int height) {
        engine.surface(width, height);
    }

    @Override public void onDrawFrame(GL10 gl)
    {
        engine.draw();
    }
}
