/*
 * Looks up and keeps the views of one edit-tools layout: its panels, button frames and rows,
 * option panel, list and scroll panels. EditToolsController holds two of these, one per
 * orientation, and picks between them by a Boolean key. Any id that is missing under the root
 * leaves its field null.
 */
package com.pridatix.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class EditPanelViews {
    public View mainPanel;
    public FrameLayout altButtonFrame;
    /**
     * The controller casts altScrollPanel and scrollPanel to ScrollView in the vertical layout and
     * to HorizontalScrollView in the horizontal one.
     */
    public View altScrollPanel;
    public FrameLayout buttonFrame;
    public LinearLayout buttonRow;
    public View optionPanel;
    public RecyclerView recyclerList;
    public LinearLayout altButtonRow;
    public View scrollPanel;

    // Finds the views under one tab's root in activity_edit.
    public EditPanelViews(View root) {
        mainPanel = root.findViewById(R.id.mainPanel);
        altButtonFrame = root.findViewById(R.id.altButtonFrame);
        altScrollPanel = root.findViewById(R.id.altScrollPanel);
        buttonFrame = root.findViewById(R.id.buttonFrame);
        buttonRow = root.findViewById(R.id.buttonRow);
        optionPanel = root.findViewById(R.id.optionPanel);
        recyclerList = root.findViewById(R.id.recyclerList);
        altButtonRow = root.findViewById(R.id.altButtonRow);
        scrollPanel = root.findViewById(R.id.scrollPanel);
    }
}
