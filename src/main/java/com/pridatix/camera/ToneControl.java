/*
 * Edits five colour parameters, labelled contrast, saturation, gamma, exposure and temperature,
 * through seek items in the same current and draft scheme as the balance control, recording
 * changes under the history label adjust. current must exist before getSeekProgress and draft
 * before onSeekProgress.
 */
package com.pridatix.camera;

public final class ToneControl extends WidgetBase {
    public ColorParams current;
    public ColorParams draft;

    public ToneControl(final EditToolsController controller) { super(controller); }

    @Override
    public final void onInit() {
        items.add(new ItemData(1, R.drawable.contrast_24px, R.string.adjust_contrast_desc));
        items.add(new ItemData(2, R.drawable.palette_24px, R.string.adjust_saturation_desc));
        items.add(new ItemData(3, R.drawable.gamma_24px, R.string.adjust_gamma_desc));
        items.add(new ItemData(4, R.drawable.exposure_24px, R.string.adjust_exposure_desc));
        items.add(new ItemData(5, R.drawable.sunny_24px, R.string.adjust_temp_desc));
    }

    @Override
    public final int getTitleRes() { return R.string.title_adjust; }

    @Override
    public final int getSeekProgress(int id) {
        float value;
        switch (id) {
            // Each parameter has its own bounds: con -1 to 1, sat and gamma 0 to 2, expo -2 to 2,
            // temp 0 to 1; the fraction is scaled by 10000.
            case 1: value = inverseLerp(current.con, -1, 1); break;
            case 2: value = inverseLerp(current.sat, 0, 2); break;
            case 3: value = inverseLerp(current.gamma, 0, 2); break;
            case 4: value = inverseLerp(current.expo, -2, 2); break;
            case 5: value = inverseLerp(current.temp, 0, 1); break;
            default: value = 0; break;
        }
        return (int) (value * 10000.f);
    }

    @Override
    public final void onSeekProgress(int id, int progress) {
        // For example progress 7500 becomes 0.75, which lerp maps with bounds -2 and 2 when
        // setting expo.
        final float value = progress / 10000.f;
        switch (id) {
            case 1: draft.con = lerp(value, -1, 1); break;
            case 2: draft.sat = lerp(value, 0, 2); break;
            case 3: draft.gamma = lerp(value, 0, 2); break;
            case 4: draft.expo = lerp(value, -2, 2); break;
            case 5: draft.temp = lerp(value, 0, 1); break;
        }
        if (activeIndex < 0) {
            activeIndex = history.push("adjust", draft);
        } else {
            history.set(draft);
        }
    }

    @Override
    public final void onAttach() { history.set(current); }

    @Override
    public final void onReset() { current = new ColorParams(); }

    @Override
    public final void onReady() { draft = new ColorParams(current); }

    /**
     * After this, current and draft are the same object until onReady copies it again.
     */
    @Override
    public final void onBuild() { current = draft; }
}
