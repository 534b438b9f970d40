/*
 * Vignette tool with one range slider. Slider moves write draftSettings and set it in history.
 * onReady copies committed into draft, onBuild commits the draft, onReset restores defaults, and
 * refresh pushes the committed settings under "vignette".
 */
package com.pridatix.camera;

public final class VignetteTool extends WidgetBase {
	public EffectArgs committedSettings;
	public EffectArgs draftSettings;

	@Override
	public final void onAttach() {
		history.set(committedSettings);
	}

	@Override
	public final void onInit() {
		ItemData item = new ItemData(1, 0, R.string.range);
		items.add(item);
	}

	@Override
	public final void onSeekProgress(int which, int progress) {
		float value = (progress / 10000f);

		if (which == 1) {
			// Progress 0..10000 maps vignette from 0.7 to 1.3, so val1 runs from 1.3 down to 0.7
			// and val2 stays 0.5 above it. Progress 5000 gives val1 1.0 and val2 1.5.
			float vignette = 0.7f + (value * 0.59999996f);
			draftSettings.val1 = 2f - vignette;
			draftSettings.val2 = draftSettings.val1 + 0.5f;
		}
		history.set(draftSettings);
	}

	@Override
	public final int getSeekProgress(int which) {
		float value;

		// This is the inverse of onSeekProgress. A val1 of 1.0 gives 0.5, which is progress 5000.
		if (which != 1)
			value = 0f;
		else
			value = (2f - committedSettings.val1 - 0.7f) / 0.59999996f;

		return (int)(10000f * value);
	}

	@Override
	public final void refresh() {
		super.refresh();

		activeIndex = history.push("vignette", committedSettings);
		hasPending = true;

		host.host.updatePreview();
	}

	@Override
	public final void onReady() {
		// The draft is a copy, so slider moves leave committedSettings unchanged until onBuild.
		draftSettings = new EffectArgs(committedSettings);
	}

	@Override
	public final void onBuild() {
		// Committed and draft share one object from here until onReady copies it again.
		committedSettings = draftSettings;
	}

	@Override
	public final void onReset() {
		committedSettings = new EffectArgs();
	}

	public VignetteTool(EditToolsController controller) {
		super(controller);
	}
}
