package com.pridatix.camera;

import android.widget.SeekBar;

/**
 * Listens for progress changes of the tool panel's seek bar
 */
public final class ProgressListener implements SeekBar.OnSeekBarChangeListener {

    public final WidgetBase owner;

    public ProgressListener(WidgetBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only react to changes made by the user
        if (!fromUser) return;

        // The progress value goes to the currently selected tool, and the preview is redrawn so
        // the change shows at once.
        owner.onSeekProgress(owner.selectedId, progress);
        owner.host.host.updatePreview();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
