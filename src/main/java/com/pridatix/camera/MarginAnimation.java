/*
 * Each frame blends fromMargin into toMargin by the progress, stores the result in the shared
 * layout params and reapplies them so the scroll view lays out at the new left margin.
 */
package com.pridatix.camera;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

// Animates the left margin of a scroll view between two values.
public final class MarginAnimation extends Animation {
	public final int fromMargin;
	public final int toMargin;
	public final HorizontalScrollView scrollView;
	public final RelativeLayout.LayoutParams params;

	public MarginAnimation(int from, int to, RelativeLayout.LayoutParams params, HorizontalScrollView panel) {
		super();
		fromMargin = from;
		toMargin = to;
		this.params = params;
		scrollView = panel;
	}

	@Override
	public final void applyTransformation(float progress, Transformation transform) {
		// E.g. from 0 to 200 at progress 0.25 gives round(0.75 * 0 + 0.25 * 200) = 50.
		int margin = (int)Math.round((1.0 - progress) * fromMargin + progress * toMargin);
		params.leftMargin = margin;
		scrollView.setLayoutParams(params);
	}

}
