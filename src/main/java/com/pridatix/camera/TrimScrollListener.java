/*
 * Keeps the video activity's scrollOffset equal to the frame strip's accumulated horizontal scroll
 * in pixels and refreshes the trim info after each change.
 */
package com.pridatix.camera;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows the frame strip's scroll: the scrolled pixels shift the trim range in time.
 */
public final class TrimScrollListener extends RecyclerView.OnScrollListener {
    public final int mode;
    public final VideoActivity activity;

    public TrimScrollListener(int mode, VideoActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Vertical-only scrolls give dx 0 and are ignored; leftward scrolls give a negative dx and
        // reduce the offset.
        if (dx != 0) {
            activity.scrollOffset += dx;
            activity.updateTrimInfo();
        }
    }
}
