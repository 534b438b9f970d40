/*
 * Drives VideoActivity under Robolectric against a GalleryTest.FakeMediaStore provider. videoRow
 * inserts a files row for a tiny cache file and registers tracks and a frame for its URI with
 * Robolectric's media extractor and metadata retriever shadows, so the editor's loader sees the
 * chosen duration, audio and frame. open starts the editor on that URI and returns once await sees
 * videoInfo set, and drag feeds a view a down-move-up gesture. VideoEncoder is a process-wide
 * singleton whose state the tests read and which outlives an activity.
 */
package com.pridatix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The video editor: the loader's checks and strip, trim and playhead, save's failure and result paths. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private Application app;
    private GalleryTest.FakeMediaStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Created under the "media" authority, so MediaStore video content URIs resolve to this
        // provider.
        store = Robolectric.buildContentProvider(GalleryTest.FakeMediaStore.class).create("media").get();
    }

    /** A video row whose file holds no playable media; the host's extractor and retriever answer for it. */
    static Uri videoRow(Application app, GalleryTest.FakeMediaStore store, String name, long durationUs, boolean frame,
                        boolean audio) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The file only has to exist; what the editor learns about it comes from the shadows
        // registered below for its URI.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        // 3 is MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.
        v.put("media_type", 3);
        // The id of the inserted row becomes the last path segment of an external video content
        // URI.
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), store.db.insert("files", null, v));
        // With no positive duration no video track is added, which is the unplayable case of the
        // loader test.
        if (durationUs > 0) {
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
            video.setLong(MediaFormat.KEY_DURATION, durationUs);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), video, new byte[0]);
        }
        if (audio) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri),
                    MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[0]);
        }
        if (frame) {
            // A 64×48 frame at time 0; without it the retriever has no frame for the URI, which is
            // the noframe case.
            ShadowMediaMetadataRetriever.addFrame(app, uri, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        return uri;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper each pass so work posted back
        // from other threads runs; the assertion fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String dialogText(DialogFragment f) {
        // Assumes the dialog is already showing and puts its text in android.R.id.message.
        return ((TextView) f.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private VideoActivity open(Uri uri) throws InterruptedException {
        // setup() runs create, start, resume and visible, but loading finishes later, so the
        // activity is returned only once videoInfo is set.
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("uri", uri.toString())).setup().get();
        await(() -> a.videoInfo != null);
        return a;
    }

    private static String text(VideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one timestamp and y = 10; DOWN is at from, MOVE and UP at to,
            // so the view sees one jump of to - from pixels.
            MotionEvent e = MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? from : to, 10, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void editorLoadsStripTrimsAndSavesToTheSavedVideoViewer() throws Exception {
        VideoActivity a = open(videoRow(app, store, "clip.mp4", 5_000_000, true, false));
        // Strip: 5 s fit the strip's width, frames as high as the strip, one per frame width.
        assertEquals(a.trimViewWidth, a.stripWidth);
        // 5000 ms over the full width: at 1000 px that is 5 ms per pixel.
        assertEquals(5000f / a.trimViewWidth, a.msPxScale, 1e-4f);
        FrameAdapter strip = a.getTrimViewAdapter();
        int frameHeight = Math.round(app.getResources().getDimension(R.dimen.frame_strip_height));
        assertEquals(frameHeight, strip.height);
        // The frame count is width over frame height, rounded: 1000 px wide and 100 px high gives
        // 10 frames, each then 1000 / 10 = 100 px wide by integer division, any remainder unused.
        assertEquals(Math.round((float) a.trimViewWidth / frameHeight), strip.getItemCount());
        assertEquals(a.trimViewWidth / strip.getItemCount(), strip.width);
        assertEquals(0L, strip.getItemId(0));
        assertEquals("00:00", text(a, R.id.infoStart));
        assertEquals("00:05", text(a, R.id.infoEnd));
        assertEquals("00:05", text(a, R.id.infoDuration));
        assertNotNull(a.player);
        // Without an audio track the mute button is off and shows muted.
        assertTrue(a.muteDisabled);

        // Until the player renders a frame the cover blocks the handles; the player's first frame lifts it.
        drag(a.leftTrim, 100, 200);
        // The cover swallowed the drag, so the left handle keeps its resting width.
        assertEquals(a.trimHandleWidth, a.leftTrim.getWidth());
        a.getPlayerListener().onRenderedFirstFrame();
        assertFalse(a.trimCovered);

        // Left handle 116 px in: the range starts 116 px of time later and the playhead follows it.
        drag(a.leftTrim, 100, 216);
        // The left handle grows by the whole 116 px drag, so its width is the resting width plus
        // the trimmed-off pixels.
        assertEquals(a.trimHandleWidth + 116, a.leftTrim.getWidth());
        // At 5 ms per pixel, 116 px would give a start of 580 ms.
        long start = a.pixelsToTime(116);
        assertEquals(MediaUtils.formatDuration(start), text(a, R.id.infoStart));
        assertEquals(MediaUtils.formatDuration(5000 - start), text(a, R.id.infoDuration));
        // The playhead box spans the offset plus the playhead's own width, so the playhead sits at
        // the new start; the player has sought there too.
        assertEquals(116 + a.playhead.getWidth(), a.playheadBox.getLayoutParams().width);
        assertEquals(start, a.player.getCurrentPosition());

        // The right handle stops one second short of the left one.
        drag(a.rightTrim, 300, 0);
        // A 300 px leftward drag asks for more than the range allows; the handle stops where 1 s
        // remains.
        assertEquals("00:01", text(a, R.id.infoDuration));

        // The playhead is kept inside the handles.
        drag(a.playhead, 0, 1000);
        // How far the right handle moved in is its width less the resting width; the trimmed end
        // in pixels is the trim view width minus that.
        int end = a.trimViewWidth - (a.rightTrim.getWidth() - a.trimHandleWidth);
        assertEquals(end + a.playhead.getWidth(), a.playheadBox.getLayoutParams().width);

        // Save: a 240-line source has no encoder size, so the save is undone and the preview restored.
        a.findViewById(R.id.trimSave).performClick();
        // Idling lets the error dialog fragment be committed before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment error = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SaveError");
        assertEquals(app.getString(R.string.CantStartEncoder), dialogText(error));
        // Undoing leaves no encoder reference, the shared encoder at state 0 and no recorded.mp4
        // in internal storage.
        assertNull(a.getEncoder());
        assertEquals(0, VideoEncoder.getInstance().state);
        assertNotNull(a.player);
        assertFalse(new File(MediaUtils.getInternalFilePath(a, "recorded.mp4")).exists());

        // The encoder's success result: the clip goes to MediaStore and opens in the saved-video viewer.
        File recorded = new File(MediaUtils.getInternalFilePath(a, "recorded.mp4"));
        // The output file is written first so the result path has a file to publish; the posted
        // DispatchRunnable runs on the main looper during await.
        Files.write(recorded.toPath(), new byte[]{9, 8, 7});
        a.handler.post(new DispatchRunnable(a, 0, 2));
        await(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SavedVideoActivity.class.getName(), next.getComponent().getClassName());
        Uri saved = Uri.parse(next.getStringExtra("uri"));
        try (Cursor c = store.db.rawQuery("SELECT _data, is_pending FROM files WHERE _id = ?",
                new String[]{saved.getLastPathSegment()})) {
            assertTrue(c.moveToFirst());
            // is_pending 0 means the row is published, and its file holds the bytes written above,
            // 9 first.
            assertEquals(0, c.getInt(1));
            assertEquals(9, Files.readAllBytes(new File(c.getString(0)).toPath())[0]);
        }
        assertFalse(recorded.exists());
    }

    /** A 1280×720 clip in the editor, its save started: the encode runs (state 2). */
    private ActivityController<VideoActivity> startHdSave() throws Exception {
        // Duration 0 keeps videoRow from adding a track, so the only video track is the 1280×720
        // one with 1 MiB of sample data added next.
        Uri uri = videoRow(app, store, "hd.mp4", 0, true, false);
        MediaFormat hd = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        hd.setLong(MediaFormat.KEY_DURATION, 5_000_000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), hd, new byte[1 << 20]);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("uri", uri.toString())).setup();
        await(() -> controller.get().videoInfo != null);
        controller.get().getPlayerListener().onRenderedFirstFrame();
        controller.get().findViewById(R.id.trimSave).performClick();
        // Checked right after the click with no looper idling, so the encode has started within
        // performClick.
        assertEquals(2, VideoEncoder.getInstance().state);
        return controller;
    }

    @Test
    public void aSaveSurvivesARecreationWithOneDialogAndNoPlayerUntilCancelled() throws Exception {
        ActivityController<VideoActivity> controller = startHdSave();

        // The phone turns while the encode runs: the restored dialog is reused and no preview player starts.
        VideoActivity a = controller.recreate().get();
        await(() -> a.videoInfo != null);
        assertTrue(a.isSaving());
        assertNull(a.player);
        // A single fragment shows the restored progress dialog was not shown a second time.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        SaveProgressDialog dialog = a.saveProgressDialog;
        assertEquals(dialog, a.getSupportFragmentManager().findFragmentByTag("dlgSaveProgress"));

        // Cancelling from the dialog's button ends the encode, dismisses the dialog and starts the
        // preview player.
        dialog.getDialog().findViewById(R.id.button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.player);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dlgSaveProgress"));
        assertEquals(0, VideoEncoder.getInstance().state);
    }

    @Test
    public void aSaveThatFailedWhileTheEditorWasGoneIsReportedWhenItReturns() throws Exception {
        ActivityController<VideoActivity> controller = startHdSave();
        Bundle state = new Bundle();
        // The editor is torn down completely; only the bundle saved before destroy is kept for the
        // next one.
        controller.pause().saveInstanceState(state).stop().destroy();
        // The encode fails while no editor is attached, leaving its failure result (state 3).
        VideoEncoder.getInstance().muxerWorker.abort();

        // A fresh editor from the same intent and saved bundle must find and report the failure
        // the encoder kept.
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, controller.getIntent()).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isSaving());
        assertEquals(0, VideoEncoder.getInstance().state);
        assertEquals(app.getString(R.string.CantCreateClip),
                dialogText((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SaveError")));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dlgSaveProgress"));
        await(() -> a.player != null);
    }

    @Test
    public void loaderRejectsUnplayableShortAndFramelessVideos() throws Exception {
        // The expected text is the resource formatted with 1 and an empty string; the activity has
        // to produce exactly this.
        String tooShort = String.format(app.getString(R.string.video_too_short), 1, "");
        String notPlayable = app.getString(R.string.video_cannot_play);
        // One row per rejection: no video track, a 0.5 s clip with audio, and a 5 s clip with no
        // frame at time 0.
        Object[][] cases = {
                {videoRow(app, store, "none.mp4", 0, true, false), notPlayable},
                {videoRow(app, store, "short.mp4", 500_000, true, true), tooShort},
                {videoRow(app, store, "noframe.mp4", 5_000_000, false, true), notPlayable},
        };
        for (Object[] c : cases) {
            // open waits on videoInfo, so it has to be set even for clips the loader rejects.
            VideoActivity a = open((Uri) c[0]);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(a.openErrorTag);
            assertEquals(c[1], dialogText(f));
            assertNull(a.player);
            // Dismissing the message leaves the editor.
            f.getDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void aFailingPlayerIsRetriedOnceWithTheDefaultCodecsThenReported() throws Exception {
        VideoActivity a = open(videoRow(app, store, "bad.mp4", 5_000_000, true, true));
        // The player's clock runs here, so its source error arrives.
        long end = System.currentTimeMillis() + 10000;
        // idleFor moves the looper clock 20 ms each pass, unlike idle(), so the player's timed
        // work runs and its error can arrive.
        while (a.getSupportFragmentManager().findFragmentByTag(a.playErrorTag) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // At that point the renderer hook is off and a player object still exists.
        assertFalse(a.useRendererHook);
        assertNotNull(a.player);
        DialogFragment shown = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(a.playErrorTag);
        assertEquals(app.getString(R.string.VideoAlert2), dialogText(shown));
    }
}
