/*
 * Deferred action that sets one of an edit tool controller's scroll panels back to a given
 * position. The vertical flag picks the panel set stored under TRUE or FALSE in the controller's
 * tabPanels, and useSecondary picks the alt panel within that set. Vertical panels scroll to
 * offset minus position; horizontal ones scroll to position, and offset is not used. After a
 * vertical restore the indicator is made visible unless suppressShow is set.
 */
package com.pridatix.camera;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public final class ScrollRestoreTask implements Runnable {
    public final EditToolsController host;
    public final boolean useSecondary;
    public final boolean vertical;
    public final int offset;
    public final boolean suppressShow;
    public final View indicator;
    public final int position;

    public ScrollRestoreTask(EditToolsController host, boolean useSecondary, boolean vertical, int position, int offset, boolean suppressShow, View indicator) {
        this.host = host;
        this.useSecondary = useSecondary;
        this.vertical = vertical;
        this.position = position;
        this.offset = offset;
        this.suppressShow = suppressShow;
        this.indicator = indicator;
    }

    @Override
    public final void run() {
        EditToolsController host = this.host;
        boolean pick = this.useSecondary;
        boolean vertical = this.vertical;
        int position = this.position;

        if (vertical) {
            EditPanelViews views = (EditPanelViews) host.tabPanels.get(Boolean.TRUE);
            ScrollView panel = (ScrollView) (pick ? views.altScrollPanel : views.scrollPanel);
            // E.g. offset 500 and position 120 scroll to y 380.
            panel.setScrollY(offset - position);
        } else {
            EditPanelViews views = (EditPanelViews) host.tabPanels.get(Boolean.FALSE);
            HorizontalScrollView panel = (HorizontalScrollView) (pick ? views.altScrollPanel : views.scrollPanel);
            panel.setScrollX(position);
        }

        if (vertical && !suppressShow) {
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
