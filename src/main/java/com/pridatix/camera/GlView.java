/*
 * Extends GLSurfaceView without adding behaviour; the two-argument constructor lets it be inflated
 * from a layout with its attributes.
 */
package com.pridatix.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL surface that the camera and video previews render into.
 */
public class GlView extends GLSurfaceView {
    public GlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
