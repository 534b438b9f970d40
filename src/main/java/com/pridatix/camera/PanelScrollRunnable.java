package com.pridatix.camera;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * Applies a scroll carried over from the other tab once layout has run. The vertical tab lists
 * its buttons in reverse, so it scrolls to range - position; a panel hidden for lack of width is
 * shown again.
 */
public final class PanelScrollRunnable implements Runnable {
    public final EditToolsController controller;
    public final boolean alt;
    public final boolean vertical;
    public final int position;
    public final int range;
    public final boolean hadWidth;
    public final View view;

    public PanelScrollRunnable(EditToolsController controller, boolean alt, boolean vertical, int position, int range, boolean hadWidth, View view) {
        this.controller = controller;
        this.alt = alt;
        this.vertical = vertical;
        this.position = position;
        this.range = range;
        this.hadWidth = hadWidth;
        this.view = view;
    }

    @Override
    public final void run() {
        if (!vertical) {
            ((HorizontalScrollView) view).scrollTo(position, 0);
            return;
        }
        ((ScrollView) view).scrollTo(0, range - position);
        if (!hadWidth) {
            // A recycler tool keeps its item row hidden.
            WidgetBase tool = controller.activeTool;
            view.setVisibility(alt && tool != null && tool.isRecyclerMode() ? View.GONE : View.VISIBLE);
        }
    }
}
