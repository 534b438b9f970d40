package com.pridatix.camera;

/**
 * Holds its arguments so that b() can later call activity.launch with 1 first and false last.
 */
public final class CamLaunchAction implements A3.a {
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

    @Override // A3.a
    public final Object b() {
        activity.launch(1, index, name, flag, false);
        return p3.h_2.a;
    }
}
