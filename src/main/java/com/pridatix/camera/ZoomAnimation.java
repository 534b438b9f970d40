/*
 * Animates the editor's zoom linearly from startZoom to endZoom, resetting the pan to 0,0 and
 * redrawing the host, which must be an EditActivity, on each step.
 */
package com.pridatix.camera;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ZoomAnimation extends Animation {
	public Marker host;
	public Edit editor;
	public float startZoom;
	public float endZoom;

	// animation

	@Override
	public final void applyTransformation(float time, Transformation t) {
		// With startZoom 1, endZoom 3 and time 0.5, the zoom is 1 + 0.5*2 = 2.
		float zoom = startZoom + (time * (endZoom - startZoom));

		editor.setPanAndZoom(0, 0, zoom);

		((EditActivity) host).refreshView();
	}
}
