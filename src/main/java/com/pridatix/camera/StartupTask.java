/*
 * A Kotlin Function0 that runs one of two startup jobs for host, which is cast according to mode.
 * Mode 0 reads a VideoInfo for a SavedVideoActivity's videoUri, then posts showVideoInfo to that
 * activity's handler. Any other mode loads the engine's assets once per process and posts a
 * StartupRunnable whose mode depends on the current time.
 */
package com.pridatix.camera;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class StartupTask implements Function0<Unit> {

    public final int mode;
    public final BaseActivity host;

    public StartupTask(BaseActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Unit invoke() {
        Unit h = Unit.INSTANCE;
        switch (mode) {
            case 0:
                SavedVideoActivity p = (SavedVideoActivity) host;
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.load(p, p.videoUri);
                // The info is fully loaded before the post, and the lambda captures it, so
                // showVideoInfo runs on the handler's thread with finished data.
                p.handler.post(() -> p.showVideoInfo(videoInfo));
                return h;
            default:
                StartActivity q = (StartActivity) host;
                Handler handler = q.handler;
                // assetsLoaded is static and set only after loadAssets returns. If loading throws,
                // it is tried again on the next call.
                if (!StartActivity.assetsLoaded) {
                    Engine engine = q.engine;
                    if (engine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("engine");
                        throw null;
                    } else {
                        engine.loadAssets();
                        StartActivity.assetsLoaded = true;
                    }
                }

                // The follow-up step depends on a fixed point in time (epoch milliseconds)
                if (System.currentTimeMillis() < 1703368800000L) {
                    // Mode 0 launches the main activity. The other StartupRunnable mode starts the
                    // executor task instead.
                    handler.post(new StartupRunnable(q, 0));
                } else {
                    handler.post(new StartupRunnable(q, 1));
                }
                return h;
        }
    }
}
