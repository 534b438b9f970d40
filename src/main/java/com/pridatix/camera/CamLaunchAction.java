package com.pridatix.camera;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds its arguments so that invoke() can later call activity.saveMedia with 1 first and false last.
 */
public final class CamLaunchAction implements Function0<Unit> {
    public final CamActivity activity;
    public final String path;
    public final boolean rotated;
    public final int durationMs;

    public CamLaunchAction(CamActivity camActivity, String path, boolean rotated, int durationMs) {
        this.activity = camActivity;
        this.path = path;
        this.rotated = rotated;
        this.durationMs = durationMs;
    }

    @Override
    public final Unit invoke() {
        activity.saveMedia(1, durationMs, path, rotated, false);
        return Unit.INSTANCE;
    }
}
