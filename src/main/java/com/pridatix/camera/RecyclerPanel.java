package com.pridatix.camera;

/**
 * Marks a tool whose items are shown as a thumbnail list (WidgetBase.isRecyclerMode).
 */
public interface RecyclerPanel {
}
