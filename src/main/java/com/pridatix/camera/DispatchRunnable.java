/*
 * Runs one deferred action on target, chosen by taskType, with arg as its integer input. Type 0
 * records the album at position arg in an AlbumsActivity's catalog and finishes the activity. Type
 * 1 passes arg as an error code to a Camera1Controller's activity. Type 2 hands arg to
 * VideoActivity as an encode result. Types 3 and above forward arg to the j0.H_2 or l0.e_2 target.
 * The target must have the type its taskType expects, or the cast throws.
 */
package com.pridatix.camera;

import android.os.Looper;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.HandlerWrapper;
import com.google.android.gms.internal.ads.TC;

import catalog.EntryCatalog;

public final class DispatchRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final int arg;

    /**
     * The boolean is ignored; this constructor always builds a type 3 task.
     */
    public DispatchRunnable(j0.H_2 h, int i, boolean z) {
        this.taskType = 3;
        this.target = h;
        this.arg = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                AlbumsActivity albumsActivity = (AlbumsActivity) this.target;
                EntryCatalog albumData = albumsActivity.albumData;
                // Position 0 is the all-items row, so the selection is cleared instead of being
                // read from bucketIds, whose index 0 holds null.
                if (this.arg == 0) {
                    albumData.selectedBucketId = null;
                } else {
                    albumData.selectedBucketId = albumData.bucketIds.get(this.arg);
                }
                // Finishing right after storing the selection hands the choice back through the
                // shared catalog.
                albumsActivity.finish();
                break;
            case 1:
                ((Camera1Controller) this.target).activity.onCameraError(this.arg);
                break;
            case 2:
                VideoActivity videoActivity = (VideoActivity) this.target;
                videoActivity.handleEncodeResult(this.arg);
                break;
            case 3:
                j0.H_2 h = (j0.H_2) this.target;
                int i = this.arg;
                k0.c_2 collector = h.P_2;
                int i2 = ((j0.d) h.t[i].e).u;
                collector.I(collector.H(), 1033, new i3.e_2(16));
                break;
            default:
                j0.y_2 player = ((l0.e_2) this.target).b;
                int i3 = this.arg;
                TC tc = player.t.V;
                j0.t_2 event = new j0.t_2(i3, 1);
                // Assertions.checkState throws IllegalStateException unless this runs on the
                // looper of the handler held in tc.v.
                Assertions.checkState(Looper.myLooper() == ((HandlerWrapper) tc.v).getLooper());
                tc.t++;
                tc.t(new A1.f_2(tc, 13, event));
                Integer previous = (Integer) tc.x;
                tc.z(i3);
                break;
        }
    }

    /**
     * Note the argument order: arg comes before taskType.
     */
    public DispatchRunnable(Object target, int arg, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.arg = arg;
    }
}
