/*
 * Runs the edit screen's tool bar. It builds one button per tool in each of two orientation
 * layouts, keyed false and true, and tracks which tool is open. A click opens a tool, or closes it
 * when it is already open, sliding its option panel in or out; the back key closes an open item
 * first and then the tool. selectedId, selectedView and activeTool together form the open-tool
 * state: selectedId 0 means no tool is open, and any other value requires the other two to be set.
 * switchTab copies seek-bar progress, highlights, selections and scroll positions to the other
 * orientation before showing it.
 */
package com.pridatix.camera;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;

public final class EditToolsController implements View.OnClickListener {
    /**
     * Maps each tab key to a map from tool id to that tab's button, so one tool can be highlighted
     * in either layout.
     */
    public HashMap buttonsByTab;
    public EditActivity editActivity;
    public EditActivity host;
    public PrefsAnimHolder panelAnimator;
    /**
     * Id of the open tool, or 0 when none is open; tool ids start at 1, so 0 never names a tool.
     */
    public int selectedId;
    public View selectedView;
    /**
     * Key of the tab currently shown, true after switchTab was given 2.
     */
    public boolean isSecondTab;
    public ArrayList toolItems;
    public HashMap tabPanels;
    public HashMap tabSections;
    /**
     * Button-to-tool lookup used by onClick; it holds the buttons of both tabs.
     */
    public HashMap viewToItem;
    public HashMap idToItem;
    /**
     * While true, tool clicks are ignored.
     */
    public boolean busy;
    /**
     * Shorter side of the display in pixels, so the button layout works out the same in both
     * orientations.
     */
    public int availableWidth;
    /**
     * Length of the full button row minus availableWidth, computed from the first button;
     * switchTab passes it to scrollToPanel.
     */
    public int scrollTarget;
    public Handler handler;
    public WidgetBase activeTool;
    public EditActivity lastActivity;

    /**
     * Builds the tools and their buttons in both tabs: false is the horizontal tab, true the
     * vertical one.
     */
    public EditToolsController(EditActivity activity, EditPanelViews horizontal, EditPanelViews vertical) {
        this.editActivity = this.host = this.lastActivity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        this.panelAnimator = new PrefsAnimHolder();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        this.availableWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        this.tabPanels = new HashMap();
        this.tabSections = new HashMap();
        this.buttonsByTab = new HashMap();
        this.viewToItem = new HashMap();
        this.idToItem = new HashMap();
        this.toolItems = new ArrayList();
        tabPanels.put(false, horizontal);
        tabPanels.put(true, vertical);
        // Each tab gets its own spacing decoration and button map before any button is added.
        for (Object tab : WidgetBase.BOOLEAN_VALUES) {
            ItemOffsetDecoration decoration = new ItemOffsetDecoration();
            ((EditPanelViews) tabPanels.get(tab)).recyclerList.addItemDecoration(decoration);
            tabSections.put(tab, decoration);
            buttonsByTab.put(tab, new HashMap());
        }
        CropWidget crop = new CropWidget(this);
        // The crop tool takes its view from the activity layout before it joins the list.
        crop.cropView = activity.findViewById(R.id.cropView);
        // Ids 1 to 7 are distinct and nonzero, as selectedId and idToItem require; the list order
        // is the button order.
        toolItems.add(new SlotRef(1, R.drawable.lut_thumb_01, new FilterPanel(this)));
        toolItems.add(new SlotRef(2, R.drawable.sketch_thumb_10, new SketchEffect(this)));
        toolItems.add(new SlotRef(3, R.drawable.contrast_24px, new ToneControl(this)));
        toolItems.add(new SlotRef(4, R.drawable.ic_balance_red, new BalanceControl(this)));
        toolItems.add(new SlotRef(5, R.drawable.sunny_24px, new VignetteTool(this)));
        toolItems.add(new SlotRef(6, R.drawable.ic_crop_free, crop));
        toolItems.add(new SlotRef(7, R.drawable.flip_h, new FlipTool(this)));
        // Both tabs are built from the same toolItems, so each tool id maps to exactly one button
        // per tab.
        populateButtons(false);
        populateButtons(true);
    }

    /**
     * Returns false when no tool is open, leaving the back press to the caller. Otherwise it
     * closes the tool's selected item if there is one, or else closes the tool itself without
     * animation, and it consumes the press in both cases.
     */
    public final boolean handleBackPress() {
        if (this.selectedId == 0) {
            return false;
        }
        WidgetBase widgetBase = this.activeTool;
        if (widgetBase.selectedId != 0) {
            widgetBase.closeItem(widgetBase.selectedId, false, true, true);
            return true;
        }
        widgetBase.onClose();
        closeActiveTool(false);
        return true;
    }

    // Carries the scroll position over from the panel of the other orientation.
    public final void scrollToPanel(int i, boolean z, boolean z2) {
        int scrollX;
        // i is a row overflow. The vertical row holds its buttons in reverse order, because
        // populateButtons inserts them at index 0, so a vertical offset is mirrored: with i 300
        // and a vertical scrollY of 100, the horizontal tab gets 200. A horizontal scrollX is used
        // as it is.
        if (!z2) {
            EditPanelViews panels = (EditPanelViews) this.tabPanels.get(Boolean.TRUE);
            scrollX = i - ((ScrollView) (z ? panels.altScrollPanel : panels.scrollPanel)).getScrollY();
        } else {
            EditPanelViews panels = (EditPanelViews) this.tabPanels.get(Boolean.FALSE);
            scrollX = ((HorizontalScrollView) (z ? panels.altScrollPanel : panels.scrollPanel)).getScrollX();
        }
        EditPanelViews otherPanels = (EditPanelViews) this.tabPanels.get(!z2);
        View view2 = z ? otherPanels.altScrollPanel : otherPanels.scrollPanel;
        EditPanelViews currentPanels = (EditPanelViews) this.tabPanels.get(z2);
        View view3 = z ? currentPanels.altScrollPanel : currentPanels.scrollPanel;
        boolean otherHasWidth = view2.getWidth() != 0;
        boolean z3 = view3.getWidth() != 0;
        // If the vertical panel was never laid out, its scrollY was not taken from a sized view,
        // so the horizontal tab starts from 0.
        int i3 = !z2 && !otherHasWidth ? 0 : scrollX;
        // A vertical panel that has not been laid out yet is made invisible here; the delayed task
        // receives its view and whether it had a width.
        if (z2 && !z3) {
            view3.setVisibility(View.INVISIBLE);
        }
        // The scroll itself is left to ScrollRestoreTask, posted on the main looper 100 ms later
        // with the computed offset, the original i and the target view.
        this.handler.postDelayed(new ScrollRestoreTask(this, z, z2, i3, i, z3, view3), 100L);
    }

    /**
     * Inflates one button per tool into the tab's buttonRow and registers it in viewToItem,
     * idToItem and buttonsByTab. Each call adds a further full set of buttons to that row.
     */
    public final void populateButtons(boolean z) {
        EditActivity editActivity = this.editActivity;
        Resources resources = editActivity.getResources();
        LayoutInflater layoutInflaterFrom = editActivity.getLayoutInflater();
        ViewGroup viewGroup = ((EditPanelViews) this.tabPanels.get(z)).buttonRow;
        int i = this.availableWidth;
        ArrayList arrayList = this.toolItems;
        int size = arrayList.size();
        int buttonWidth = 0;
        int iComputeMargin = 0;
        for (int i2 = 0; i2 < size; i2++) {
            SlotRef slotRef = (SlotRef) arrayList.get(i2);
            Button button = (Button) layoutInflaterFrom.inflate(R.layout.tool_button, viewGroup, false);
            button.setOnClickListener(this);
            int iconRes = slotRef.iconRes;
            int toolId = slotRef.id;
            button.setBackground(ResourcesCompat.getDrawable(resources, iconRes, null));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            // The first button's layout width sets the margin and scrollTarget for the whole row.
            // Both tabs get the same values, because availableWidth and the tool count are shared.
            if (buttonWidth == 0) {
                buttonWidth = layoutParams.width;
                iComputeMargin = computeMargin(i, buttonWidth, size);
                // Example: 7 buttons 100 px wide on a 600 px side get a margin of 4, so the
                // overflow is (8 + 100) * 7 - 600 = 156 px.
                this.scrollTarget = ((iComputeMargin * 2) + buttonWidth) * size - i;
            }
            // The vertical tab inserts each button at index 0, so its column runs in reverse list
            // order, with the margins on top and bottom.
            if (z) {
                layoutParams.bottomMargin = iComputeMargin;
                layoutParams.topMargin = iComputeMargin;
                viewGroup.addView(button, 0);
            } else {
                layoutParams.rightMargin = iComputeMargin;
                layoutParams.leftMargin = iComputeMargin;
                viewGroup.addView(button);
            }
            this.viewToItem.put(button, slotRef);
            // The second call writes the same SlotRef under each id again, so idToItem ends up
            // with one entry per tool.
            this.idToItem.put(toolId, slotRef);
            ((HashMap) this.buttonsByTab.get(z)).put(toolId, button);
        }
    }

    /**
     * Shows the tab for code i, where 2 means the true key. It carries over every tool's seek-bar
     * progress, the open tool's option panel, button highlight, item scroll and selected filter,
     * and finally the tool-bar scroll.
     */
    public final void switchTab(int i) {
        this.isSecondTab = i == 2;
        ArrayList arrayList = this.toolItems;
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            WidgetBase widgetBase = ((SlotRef) arrayList.get(i2)).target;
            boolean z = this.isSecondTab;
            // Tools without seek bars are skipped; any other tool must have a bar under both keys.
            if (!widgetBase.seekBars.isEmpty()) {
                ((SeekBar) widgetBase.seekBars.get(Boolean.valueOf(z))).setProgress(((SeekBar) widgetBase.seekBars.get(Boolean.valueOf(!z))).getProgress());
            }
        }
        ((EditPanelViews) this.tabPanels.get(!this.isSecondTab)).optionPanel.setVisibility(View.GONE);
        // selectedView still points at the old tab's button, so that button is unselected and
        // replaced by the same tool's button in the new tab.
        if (this.selectedId != 0) {
            ((EditPanelViews) this.tabPanels.get(this.isSecondTab)).optionPanel.setVisibility(this.activeTool instanceof FilterPanel ? View.GONE : View.VISIBLE);
            this.selectedView.setSelected(false);
            View view = (View) ((HashMap) this.buttonsByTab.get(this.isSecondTab)).get(this.selectedId);
            this.selectedView = view;
            view.setSelected(true);
            // A tool with a single item has nothing to scroll or select.
            if (this.activeTool.items.size() > 1) {
                scrollToPanel(this.activeTool.selectedId != 0 ? this.activeTool.overflowRange : this.activeTool.overflow, true, this.isSecondTab);
                WidgetBase widgetBase2 = this.activeTool;
                boolean z2 = this.isSecondTab;
                HashMap map = widgetBase2.adapters;
                // The filter position is copied only in recycler mode and only when both tabs have
                // an adapter.
                if (widgetBase2.isRecyclerMode() && map.containsKey(Boolean.TRUE) && map.containsKey(Boolean.FALSE)) {
                    FilterAdapter filterAdapter = (FilterAdapter) map.get(z2);
                    int i3 = ((FilterAdapter) map.get(!z2)).selectedPosition;
                    filterAdapter.selectedPosition = i3;
                    filterAdapter.notifyDataSetChanged();
                    ((EditPanelViews) this.tabPanels.get(z2)).recyclerList.scrollToPosition(i3);
                }
            }
        }
        ((EditPanelViews) this.tabPanels.get(!this.isSecondTab)).mainPanel.setVisibility(View.GONE);
        ((EditPanelViews) this.tabPanels.get(this.isSecondTab)).mainPanel.setVisibility(View.VISIBLE);
        // The tool-bar scroll is carried over last, once the new main panel is visible.
        scrollToPanel(this.scrollTarget, false, this.isSecondTab);
    }

    /**
     * Does nothing when no tool is open. Otherwise it clears the open-tool state and unhighlights
     * the button. With z true a visible option panel slides out; with z false it is hidden at
     * once.
     */
    public final void closeActiveTool(boolean z) {
        PrefsAnimHolder prefsAnimHolder = this.panelAnimator;
        if (this.selectedId == 0) {
            return;
        }
        prefsAnimHolder.cancelAnimation();
        View view = this.selectedView;
        if (view != null) {
            view.setSelected(false);
        }
        // Only a visible panel is animated or hidden; for a FilterPanel tool the panel is already
        // GONE.
        if (((EditPanelViews) this.tabPanels.get(this.isSecondTab)).optionPanel.getVisibility() == View.VISIBLE) {
            if (z) {
                prefsAnimHolder.animateSlide(((EditPanelViews) this.tabPanels.get(this.isSecondTab)).optionPanel, View.GONE, this.activeTool.getMarginPx(), this.isSecondTab);
            } else {
                ((EditPanelViews) this.tabPanels.get(this.isSecondTab)).optionPanel.setVisibility(View.GONE);
            }
        }
        // activeTool is cleared only after the slide above has read its margin.
        this.activeTool = null;
        this.selectedId = 0;
    }

    /**
     * Toggles the clicked tool. Any open tool is closed first, with animation only when it is the
     * one clicked, so a second click on it just closes it. A tool that reports itself empty is
     * refreshed and closed without becoming active. Otherwise the tool becomes active, lays out
     * its thumbnails for both tabs and shows its option panel: hidden for FilterPanel, slid in
     * when no tool was open, and shown at once when switching from another tool.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.busy) {
            return;
        }
        SlotRef slotRef = (SlotRef) this.viewToItem.get(view);
        int i = slotRef.id;
        WidgetBase widgetBase = slotRef.target;
        boolean z = i == this.selectedId;
        // i2 keeps the previous selection, because closeActiveTool resets selectedId to 0.
        int i2 = this.selectedId;
        if (i2 != 0) {
            this.activeTool.onClose();
            closeActiveTool(z);
        }
        if (z) {
            return;
        }
        if (widgetBase.isEmpty()) {
            widgetBase.refresh();
            widgetBase.onClose();
            return;
        }
        this.activeTool = widgetBase;
        this.selectedId = slotRef.id;
        this.selectedView = view;
        view.setSelected(true);
        WidgetBase widgetBase2 = this.activeTool;
        // Thumbnails are laid out for both tabs, so that switchTab can show either one without
        // rebuilding.
        widgetBase2.clearMaps();
        widgetBase2.layoutThumbnails(false);
        widgetBase2.layoutThumbnails(true);
        PrefsAnimHolder prefsAnimHolder = this.panelAnimator;
        prefsAnimHolder.cancelAnimation();
        WidgetBase widgetBase3 = this.activeTool;
        if (widgetBase3 instanceof FilterPanel) {
            ((EditPanelViews) this.tabPanels.get(this.isSecondTab)).optionPanel.setVisibility(View.GONE);
        } else if (i2 == 0) {
            prefsAnimHolder.animateSlide(((EditPanelViews) this.tabPanels.get(this.isSecondTab)).optionPanel, View.VISIBLE, this.activeTool.getMarginPx(), this.isSecondTab);
        } else {
            ((EditPanelViews) this.tabPanels.get(this.isSecondTab)).optionPanel.setVisibility(View.VISIBLE);
        }
        this.activeTool.refresh();
    }

    // Picks a button margin so that the visible row does not end in the middle of a button.
    public static int computeMargin(int i, int i2, int i3) {
        // Case i is the width, i2 the button width and i3 the count. When the buttons overflow,
        // the margin grows from 0 until the leftover i mod (i2 + 2 * margin) lies between a third
        // and two thirds of a button width, or until the margin reaches half a width. Example:
        // with 600, 100 and 7, the leftovers are 0, 90, 80, 70 and then 60, so the result is 4.
        int total = i3 * i2;
        int margin = 0;
        if (total > i) {
            int i4 = i2 / 3;
            while (true) {
                int i6 = i % ((margin * 2) + i2);
                if ((i6 >= i4 && i6 <= i2 - i4) || margin >= i2 / 2) {
                    return margin;
                }
                margin++;
            }
        }
        // When the buttons fill less than half the width, they are spread out with a quarter-width
        // margin, for example 25 for 3 buttons of 100 on 720. A row that fits without overflow
        // otherwise keeps a margin of 0.
        if (total < i / 2) {
            margin = i2 / 4;
        }
        return margin;
    }
}
