/*
 * On every touch, asks the main panels under both Boolean keys of host.tabPanels to stop their
 * parents from intercepting the gesture. It returns false so the touched view still handles the
 * event. Both entries must exist, since neither lookup is checked.
 */
package com.pridatix.camera;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class PanelTouchListener implements View.OnTouchListener {

    public final WidgetBase panel;

    public PanelTouchListener(WidgetBase panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        EditToolsController host = panel.host;
        EditPanelViews views = (EditPanelViews) host.tabPanels.get(Boolean.FALSE);
        ((ViewGroup) views.mainPanel).requestDisallowInterceptTouchEvent(true);
        views = (EditPanelViews) host.tabPanels.get(Boolean.TRUE);
        ((ViewGroup) views.mainPanel).requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
