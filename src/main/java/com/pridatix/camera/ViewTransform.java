/*
 * Preview scale and pan; the default constructor gives scale 1 and zero pan, the int one all
 * zeros.
 */
package com.pridatix.camera;

public final class ViewTransform {
    public float scale;
    public float translateX;
    public float translateY;

    public ViewTransform() {
        this.scale = 1.0f;
        this.translateX = 0.0f;
        this.translateY = 0.0f;
    }

    public ViewTransform(int unused) {}
}
