/*
 * Routes clicks in an edit tool panel. Done and cancel either return a type 3 item from its seek
 * panels to its option panels, or close the selected item, accepting only on done. Any other view
 * must be a registered sub-option. For a type 2 item it updates selection, labels and preview; for
 * a type 3 item it swaps in seek panels. pendingFlag records that seek panels are showing, and
 * every click is ignored while the panel is locked.
 */
package com.pridatix.camera;

import android.view.View;

import java.util.HashMap;

public final class PanelClickListener implements View.OnClickListener {

    public final WidgetBase panel;

    public PanelClickListener(WidgetBase panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        HashMap itemsById = panel.itemsById;
        EditToolsController host = panel.host;

        switch (view.getId()) {
            case R.id.button_done:
            case R.id.button_cancel:
                if (panel.locked)
                    return;
                // With no item selected, done and cancel do nothing.
                if (panel.selectedId != 0) {
                    ItemData item = (ItemData) itemsById.get(panel.selectedId);
                    if (item.type == 3 && panel.pendingFlag) {
                        panel.clearViews();
                        panel.clearMaps();
                        panel.buildOptionPanel(item, false);
                        panel.buildOptionPanel(item, true);
                        panel.pendingFlag = false;
                    } else {
                        boolean accept = view.getId() == R.id.button_done;
                        panel.closeItem(panel.selectedId, accept, true, true);
                        // Only an accepted close in recycler mode also closes the whole tool;
                        // cancel leaves it open.
                        if (accept && panel.isRecyclerMode()) {
                            panel.onClose();
                            host.closeActiveTool(false);
                        }
                    }
                }
                break;
            default:
                if (panel.locked)
                    return;
                // A view not registered in viewOptions throws.
                Option sub = (Option) panel.viewOptions.get(view);
                if (sub == null)
                    throw new RuntimeException("Undefined sub item");
                // textRes is a string resource id, used for the labels and, for type 3, the
                // message; 0 means no message.
                final int pos = sub.textRes;
                final int id = sub.id;

                ItemData main = (ItemData) itemsById.get(panel.selectedId);
                final int mainType = main.type;
                switch (mainType) {
                    case 2:
                        panel.updateSelection(id);
                        panel.onItemChanged(id);
                        panel.setLabelsText(pos);
                        host.host.updatePreview();
                        break;
                    case 3:
                        // While seek panels show, further sub-option taps are ignored until done
                        // or cancel restores the option panels.
                        if (!panel.pendingFlag) {
                            if (pos > 0) {
                                EditActivity editActivity = host.lastActivity;
                                String s = editActivity.getResources().getString(pos);
                                editActivity.showMessage(s, false);
                            }
                            panel.clearViews();
                            panel.clearMaps();
                            panel.buildSeekPanel(main, false);
                            panel.buildSeekPanel(main, true);
                            panel.pendingFlag = true;
                        }
                        break;
                }
        }
    }
}
