/*
 * Runs one deferred camera action on the controller's activity: action 0 reports an error code
 * through onCameraError, action 1 calls capturePhoto, and any other code does nothing.
 */
package com.pridatix.camera;

public final class CameraActionRunnable implements Runnable {
    public final Camera2Controller owner;
    public final int action;
    /**
     * Error code passed on by action 0; action 1 ignores it.
     */
    public final int actionArg;

    public CameraActionRunnable(final Camera2Controller camera, final int action, final int actionArg) {
        this.owner = camera;
        this.action = action;
        this.actionArg = actionArg;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                owner.activity.onCameraError(actionArg);
                break;
            case 1:
                owner.activity.capturePhoto();
                break;
            default:
                break;
        }
    }
}
