package com.pridatix.camera;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds its arguments so that invoke() can later call activity.saveMedia with 1 first and false last.
 */
public final class CamLaunchAction implements Function0<Unit> {
    public final CamActivity activity;
    public final String name;
    public final boolean flag;
    public final int index;

    public CamLaunchAction(CamActivity camActivity, String str, boolean flag, int index) {
        this.activity = camActivity;
        this.name = str;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final Unit invoke() {
        activity.saveMedia(1, index, name, flag, false);
        return Unit.INSTANCE;
    }
}
