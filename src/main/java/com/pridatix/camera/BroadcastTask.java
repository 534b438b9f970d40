/*
 * Wraps one saveMedia call as a Kotlin Function0 so it can be run later; the path and orientation
 * are fixed at construction.
 */
package com.pridatix.camera;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs off the main thread after the engine reports a written JPEG: stores the photo in MediaStore
 * and shows it from the engine's preview.jpg.
 */
public final class BroadcastTask implements Function0<Unit> {
    public final CamActivity activity;
    public final String path;
    public final int orientation;

    public BroadcastTask(CamActivity activity, String path, int orientation) {
        this.activity = activity;
        this.path = path;
        this.orientation = orientation;
    }

    @Override
    public Unit invoke() {
        // Media type 0, with the landscape flag read when the task runs rather than when it was
        // built.
        activity.saveMedia(0, orientation, path, activity.isLandscape(), true);
        return Unit.INSTANCE;
    }
}
