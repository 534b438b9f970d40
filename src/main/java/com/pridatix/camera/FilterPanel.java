/*
 * Fills the item list from FilterRegistry at init and keeps two states: current, the applied
 * filter, and pending, a copy edited while the panel is open. The seek bar maps 0..10000 to a
 * strength of 0..1, and every change is written to Edit's history.
 */
package com.pridatix.camera;

import android.graphics.Bitmap;

/**
 * The FilterRegistry filters as a thumbnail list. Item id p is registry entry p - 1; Edit renders
 * each thumbnail, and picking a filter applies it at the seek bar's strength.
 */
public final class FilterPanel extends WidgetBase implements RecyclerPanel {
    public EditState current;
    public EditState pending;

    public FilterPanel(EditToolsController tools) {
        super(tools);
    }

    @Override public void onInit() {
        int n = FilterRegistry.filterNames.size();
        for (int i = 1; i <= n; i++) {
            // Ids start at 1; for example, the third name gets id 3 and maps back to index 2.
            items.add(new ItemData(FilterRegistry.filterNames.get(i - 1), i));
        }
    }

    @Override public void onThumbnailReady(Bitmap thumbnail, int position) {
        history.filterThumb(thumbnail, position - 1);
    }

    @Override public void onAttach() {
        history.set(current);
    }

    @Override public void onReady() {
        // A copy, so edits change current only when onBuild adopts them.
        pending = new EditState(current);
    }

    @Override public void onBuild() {
        current = pending;
    }

    @Override public int getSeekProgress(int id) {
        // A strength of 0.75 shows as progress 7500.
        return (int) (current.val * 10000f);
    }

    @Override public void onSeekProgress(int id, int progress) {
        pending.val = progress / 10000f;
        history.set(pending);
    }

    @Override public void showItems(int pos) {
        super.showItems(pos);
        // pos is the 1-based item id, so its code is at index pos - 1.
        pending.id = FilterRegistry.filterCodes.get(pos - 1);
        // As in SketchEffect: the first pick pushes an entry, later picks overwrite it.
        if (activeIndex < 0) {
            activeIndex = history.push("filter", pending);
        } else {
            history.set(pending);
        }
        host.host.updatePreview();
    }

    @Override public void onReset() {
        current = new EditState();
    }
}
