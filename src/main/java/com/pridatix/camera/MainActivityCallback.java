/*
 * Handles the completion of a Play services task for MainActivity, with callbackType choosing the
 * action. Type 0 ignores the result; any other type stores a successful result as the activity's
 * ReviewInfo.
 */
package com.pridatix.camera;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

public final class MainActivityCallback implements OnCompleteListener {
    public final int callbackType;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity, int i) {
        this.callbackType = i;
        this.activity = mainActivity;
    }

    @Override // OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.callbackType) {
            case 0:
                // The result of this task is not used.
                break;
            default:
                // A failed task leaves the previous reviewInfo in place.
                if (task.isSuccessful()) {
                    MainActivity mainActivity = this.activity;
                    // getResult is reached only after isSuccessful, because on a failed task it
                    // throws.
                    mainActivity.reviewInfo = (ReviewInfo) task.getResult();
                }
                break;
        }
    }
}
