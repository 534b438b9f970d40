package com.pridatix.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class H4Scratch {
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        GalleryTest.FakeMediaStore store = Robolectric.buildContentProvider(GalleryTest.FakeMediaStore.class).create("media").get();
        Uri uri = VideoTest.videoRow(app, store, "bad.mp4", 5_000_000, true, true);
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("uri", uri.toString())).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (i % 10 == 0) System.out.println("PROBE " + i + " player=" + a.player + (a.player != null ? " state=" + a.player.getPlaybackState() + " err=" + a.player.getPlayerError() : "") + " hook=" + a.useRendererHook);
        }
    }
}
