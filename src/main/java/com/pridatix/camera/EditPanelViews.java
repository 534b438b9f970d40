package com.pridatix.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one tab's edit panel. EditToolsController keeps one instance per tab, keyed by a
 * Boolean.
 */
public final class EditPanelViews {
    public View mainPanel;
    public FrameLayout altButtonFrame;
    public View altScrollPanel;
    public FrameLayout buttonFrame;
    public LinearLayout buttonRow;
    public View optionPanel;
    public RecyclerView recyclerList;
    public LinearLayout altButtonRow;
    public View scrollPanel;
}
