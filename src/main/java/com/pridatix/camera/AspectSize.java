/*
 * Immutable width and height; aspectPercent is width*100/height truncated, e.g. 1920x1080 gives
 * 177, and a zero height throws ArithmeticException.
 */
package com.pridatix.camera;

public final class AspectSize
{
    public final int width, height;

    public AspectSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int aspectPercent() {
        return width * 100 / height;
    }
}
