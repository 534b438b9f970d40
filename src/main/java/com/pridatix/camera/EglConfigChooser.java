/*
 * Builds an EGL attribute list that asks for 8-bit red, green and blue, the given alpha and depth
 * sizes and no stencil, and adds a renderable-type entry for GLES 2 or 3 renderers. It also offers
 * a helper that reads one attribute of a given config through a reusable one-element buffer.
 */
package com.pridatix.camera;

import android.opengl.EGL14;
import android.opengl.EGLExt;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements EglConfigSpec {
    public final TextureRenderer renderer;
    /**
     * Holds the same renderer object as renderer.
     */
    public final TextureRenderer rendererRef;
    public final int[] attribs;
    public final int[] tmpValue;
    public final int redSize;
    public final int greenSize;
    public final int blueSize;
    public final int alphaSize;
    public final int depthSize;

    public EglConfigChooser(final TextureRenderer renderer, int alphaSize, int depthSize) {
        this.renderer = renderer;
        // EGL red, green, blue, alpha, depth and stencil sizes, terminated by EGL_NONE
        final int[] attribs = new int[13];
        int[] array = attribs;
        attribs[0] = EGL10.EGL_RED_SIZE;
        array[1] = 8;
        array[2] = EGL10.EGL_GREEN_SIZE;
        array[3] = 8;
        array[4] = EGL10.EGL_BLUE_SIZE;
        array[5] = 8;
        array[6] = EGL10.EGL_ALPHA_SIZE;
        array[7] = alphaSize;
        array[8] = EGL10.EGL_DEPTH_SIZE;
        array[9] = depthSize;
        array[10] = EGL10.EGL_STENCIL_SIZE;
        array[11] = 0;
        array[12] = EGL10.EGL_NONE;
        this.rendererRef = renderer;
        if (renderer.glVersion == 2 || renderer.glVersion == 3) {
            // insert EGL_RENDERABLE_TYPE (ES2 or ES3 bit) before EGL_NONE
            int n = array.length;
            // The base list has 13 entries, so n is 13: the first 12 are copied, index 12 gets
            // EGL_RENDERABLE_TYPE, index 13 the ES2 or ES3 bit and index 14 EGL_NONE; any other
            // glVersion keeps the 13-entry list with no renderable type.
            array = new int[n + 2];
            System.arraycopy(attribs, 0, array, 0, n - 1);
            array[n - 1] = EGL10.EGL_RENDERABLE_TYPE;
            if (renderer.glVersion == 2) {
                array[n] = EGL14.EGL_OPENGL_ES2_BIT;
            } else {
                array[n] = EGLExt.EGL_OPENGL_ES3_BIT_KHR;
            }
            array[n + 1] = EGL10.EGL_NONE;
        }
        this.attribs = array;
        this.tmpValue = new int[1];
        this.redSize = 8;
        this.greenSize = 8;
        this.blueSize = 8;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
    }

    /**
     * Returns 0 when the query fails, so callers cannot tell a failure from an attribute whose
     * real value is 0; every query reuses the one tmpValue array.
     */
    public final int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig eGLConfig, int attribute) {
        int[] table = this.tmpValue;
        if (egl.eglGetConfigAttrib(display, eGLConfig, attribute, table)) {
            return table[0];
        }
        return 0;
    }
}
