package com.pridatix.camera;

/**
 * Task completion callback. Type 0 ignores the result and other types store a successful result on
 * the activity.
 */
public final class MainActivityCallback implements L2.c_2 {
    public final int callbackType;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity, int i) {
        this.callbackType = i;
        this.activity = mainActivity;
    }

    @Override // L2.c_2
    public final void h(L2.k_2 task) {
        switch (this.callbackType) {
            case 0:
                // The result of this task is not used.
                break;
            default:
                // A failed task leaves the previous taskResult in place.
                if (task.f()) {
                    MainActivity mainActivity = this.activity;
                    mainActivity.taskResult = (M2.b_2) task.d();
                }
                break;
        }
    }
}
