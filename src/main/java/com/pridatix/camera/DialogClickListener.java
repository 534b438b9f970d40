/*
 * Handles a ConfirmDialogFragment button according to id. An id of 0 only reports the dismissal to
 * the activity by the dialog's tag. Any other id first opens the system settings page for this
 * app, using a Uri of the form package:<package name>, and then reports the dismissal the same
 * way. The which argument is ignored.
 */
package com.pridatix.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int id;
    public final BaseActivity activity;
    public final ConfirmDialogFragment dialog;

    public DialogClickListener(BaseActivity activity, ConfirmDialogFragment dialog, int id) {
        this.id = id;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (id) {
            case 0:
                activity.onDialogDismissed(dialog.getTag());
                break;
            default:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                activity.onDialogDismissed(dialog.getTag());
                break;
        }
    }
}
