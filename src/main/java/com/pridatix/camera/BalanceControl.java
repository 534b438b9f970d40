/*
 * Edits red, green and blue gains through three seek items, keeping a committed current value and
 * an editable draft copy. current must exist, from onReset or onBuild, before getSeekProgress
 * reads it, and onReady must copy it into draft before onSeekProgress writes there.
 */
package com.pridatix.camera;

public final class BalanceControl extends WidgetBase {
    public ColorGainArgs current;
    public ColorGainArgs draft;

    public BalanceControl(final EditToolsController controller) { super(controller); }

    @Override
    public final void onInit() {
        items.add(new ItemData(1, R.drawable.ic_balance_red, R.string.adjust_red_desc, R.color.win_red));
        items.add(new ItemData(2, R.drawable.ic_balance_green, R.string.adjust_green_desc, R.color.win_green));
        items.add(new ItemData(3, R.drawable.ic_balance_blue, R.string.adjust_blue_desc, R.color.win_blue));
    }

    @Override
    public final int getTitleRes() { return R.string.title_balance; }

    @Override
    public final int getSeekProgress(int id) {
        float value;
        switch (id) {
            // Each gain is read within bounds 0 and 2, and the fraction is scaled by 10000 into
            // seek progress; unknown ids give 0.
            case 1: value = inverseLerp(current.r, 0, 2); break;
            case 2: value = inverseLerp(current.g, 0, 2); break;
            case 3: value = inverseLerp(current.b, 0, 2); break;
            default: value = 0; break;
        }
        return (int) (value * 10000.f);
    }

    @Override
    public final void onSeekProgress(int id, int progress) {
        // The reverse mapping: progress 5000 becomes 0.5, passed to lerp with bounds 0 and 2.
        final float value = progress / 10000.f;
        switch (id) {
            case 1: draft.r = lerp(value, 0, 2); break;
            case 2: draft.g = lerp(value, 0, 2); break;
            case 3: draft.b = lerp(value, 0, 2); break;
        }
        // The first seek stores the index returned by push; later seeks, even for ids that change
        // nothing, only overwrite that entry with set.
        if (activeIndex < 0) {
            activeIndex = history.push("balance", draft);
        } else {
            history.set(draft);
        }
    }

    @Override
    public final void onAttach() { history.set(current); }

    @Override
    public final void onReset() { current = new ColorGainArgs(); }

    @Override
    public final void onReady() { draft = new ColorGainArgs(current); }

    /**
     * After this, current and draft are the same object until onReady copies it again.
     */
    @Override
    public final void onBuild() { current = draft; }
}
