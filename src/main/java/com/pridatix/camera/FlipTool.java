/*
 * Flip tool with one option row (none, horizontal, vertical), whose choice is stored in the shared
 * history as a "flip" entry.
 */
package com.pridatix.camera;

import java.util.ArrayList;

public final class FlipTool extends WidgetBase {

    @Override
    public final void onInit() {
        ArrayList<Option> options = new ArrayList<>();
        options.add(new Option(1, R.drawable.flip_none, R.string.Flip_style_none));
        options.add(new Option(2, R.drawable.flip_h, R.string.Flip_style_horizontal));
        options.add(new Option(3, R.drawable.flip_v, R.string.Flip_style_vertical));
        items.add(new ItemData(options));
    }


    @Override
    public final void onReset() { current = new FlipState(); }

    @Override
    public final void onAttach() { history.set(current); }


    /**
     * Edits go to this copy until onBuild makes it current.
     */
    @Override
    public final void onReady() { backup = new FlipState(current); }

    @Override
    public final void onBuild() { current = backup; }

    @Override
    public final void onItemChanged(int pos) {
        // Position 1 gives direction 0. The first change pushes an entry and keeps its index;
        // later changes overwrite that entry.
        backup.dir = pos - 1;

        if(activeIndex < 0) {
            activeIndex = history.push("flip", backup);
        } else {
            history.set(backup);
        }
    }


    @Override
    public final int getSelectedOptionId() { return 1; }

    @Override
    public final int getTitleRes() { return R.string.AR_flip; }


    public FlipTool(EditToolsController controller) { super(controller); }

    public FlipState current, backup;
}
