/*
 * id selects the notice logged under the activity's TAG: 0 logs the onFxClicked notice and any
 * other id the onLutClicked notice. Both cases only log.
 */
package com.pridatix.camera;

import android.util.Log;
import android.view.View;

public final class OptionClickListener implements View.OnClickListener {

    public final int id;
    public final BaseActivity activity;

    public OptionClickListener(BaseActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                Log.w(activity.TAG, "onFxClicked: Not implemented");
                break;
            default:
                Log.w(activity.TAG, "onLutClicked: Not implemented");
                break;
        }
    }
}
