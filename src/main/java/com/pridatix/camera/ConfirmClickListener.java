/*
 * Relays a dialog button press to the owning YesNoDialog's observer: kind 0 reports true and every
 * other kind reports false, whatever button index arrives.
 */
package com.pridatix.camera;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final YesNoDialog owner;

    public ConfirmClickListener(YesNoDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
        case 0:
            owner.observer.onChoice(true);
            return;
        default:
            owner.observer.onChoice(false);
        }
    }
}
