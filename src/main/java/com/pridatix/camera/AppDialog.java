/*
 * Shows an alert dialog titled with the app name, carrying the full description and an OK button
 * with no listener, so tapping it only dismisses the dialog.
 */
package com.pridatix.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * The about dialog (type 0): the app's name and description.
 */
public final class AppDialog extends DialogFragment {
    public final int type;

    /**
     * Fragments are re-created through the public no-argument constructor, which yields type 0.
     */
    public AppDialog() {
        this(0);
    }

    public AppDialog(int type) {
        this.type = type;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.full_description)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
