/*
 * Drives CamActivity through Robolectric's camera, permission, dialog and toast shadows and checks
 * what it stores, shows and saves. setUp installs a noting Engine subclass as Engine.instance and
 * registers one back camera with fixed preview and picture sizes; start() then builds the activity
 * and calls the renderer's surface callbacks itself, since no GL thread does. Captures are
 * finished by calling the controller's stored picture callback directly, and results are read back
 * from the fake media store, from started intents, dialogs, toasts and the camPrefs preferences.
 * Every controller goes into the started list, which tearDown uses to destroy whatever is still
 * alive. The two MediaEncoder tests skip the activity and drive the encoder's drain with codecs
 * they start themselves.
 */
package com.pridatix.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.database.Cursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Size;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** CamActivity's photo, options, video and permissions, on ShadowCamera's cameras. */
@RunWith(RobolectricTestRunner.class)
public class CamActivityTest {

    /** The engine stand-in, with the filter arguments it receives noted. */
    static class NotingEngine extends Engine {
        /**
         * One entry per setArgs call, formatted "category filter strength", so a test can compare
         * the whole sequence of calls as a list of strings.
         */
        final List<String> args = new ArrayList<>();

        @Override
        public void setArgs(int category, int filter, int strength) {
            args.add(category + " " + filter + " " + strength);
            // Passes the call on, so the engine still acts on the arguments it is given.
            super.setArgs(category, filter, strength);
        }
    }

    private Application app;
    private NotingEngine engine;
    private ActivityController<CamActivity> controller;
    /**
     * Every controller a test builds, so tearDown reaches each activity, including ones left
     * behind when a test recreates its activity or fails partway.
     */
    private final List<ActivityController<CamActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the fake media store under the "media" authority, so the activity's inserts
        // and the assertStored queries both reach it.
        Robolectric.buildContentProvider(GalleryTest.FakeMediaStore.class).create("media");
        engine = new NotingEngine();
        engine.appContext = app;
        // The activity reaches the engine through the static Engine.instance, so setting it here
        // makes every activity in the test report to the noting engine.
        Engine.instance = engine;
        // Each test starts with camera 0 facing back; tests that need more add cameras or a
        // camera2 list before calling start().
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** The "callback" receivers are unregistered, as the broadcast manager outlives the test. */
    @After
    public void tearDown() {
        for (ActivityController<CamActivity> c : started) {
            // The options test destroys its activity itself, so the check keeps it from being
            // destroyed a second time.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /**
     * Registers a legacy camera with sensor orientation 90 and sets its parameters through an
     * opened instance, which is released again so the activity can open it. The sizes cover three
     * shapes: 1280x960 is 4:3, 1920x1080 is 16:9 and 720x720 is 1:1, and the picture sizes follow
     * the same ratios.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        params.set("preview-size-values", "1280x960,1920x1080,720x720");
        params.set("picture-size-values", "2560x1920,1920x1080,1080x1080");
        camera.release();
    }

    private static void idle() {
        // Robolectric's main looper runs posted work only when asked, so every helper that expects
        // a posted result calls this first.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity and plays GLSurfaceView's part: the surface is created and sized. */
    private CamActivity start() {
        controller = Robolectric.buildActivity(CamActivity.class).setup();
        started.add(controller);
        CamActivity a = controller.get();
        // No GL thread runs under Robolectric, so the renderer's surface callbacks are called here
        // with null GL objects; 1080x1440 is a 3:4 portrait surface.
        a.renderer.onSurfaceCreated(null, null);
        a.renderer.onSurfaceChanged(null, 1080, 1440);
        idle();
        return a;
    }

    /** The last started activity (permission requests start one too). */
    private static Intent lastStarted(CamActivity a) {
        Intent last = shadowOf(a).getNextStartedActivity();
        // Clearing the queue makes each call see only what was started since the previous call.
        shadowOf(a).clearNextStartedActivities();
        return last;
    }

    /**
     * Polls for up to about 10 s (1000 × 10 ms), idling each time, because the save finishes on
     * another thread and posts back. Intents without a component, such as permission requests, are
     * skipped; the first one with a component must name cls.
     */
    private Intent waitForStart(CamActivity a, Class<?> cls) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            Intent next = lastStarted(a);
            if (next != null && next.getComponent() != null) {
                assertEquals(cls.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(10);
        }
        fail("nothing started");
        return null;
    }

    private void assertStored(Uri uri, String relativePath, byte[] bytes) throws Exception {
        // Finds the row by the id at the end of the uri and checks its folder, that is_pending is
        // back to 0 once writing finished, and that the file under _data holds exactly the
        // expected bytes.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"relative_path", "is_pending", "_data"},
                "_id = ?", new String[]{uri.getLastPathSegment()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(relativePath, c.getString(0));
            assertEquals(0, c.getInt(1));
            assertArrayEquals(bytes, Files.readAllBytes(new File(c.getString(2)).toPath()));
        }
    }

    private static AlertDialog shownDialog(String message) {
        // Idles first, so a dialog the activity posts is already showing when the latest one is
        // taken.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles so whatever the button's handler posts, such as a new request or a started
        // activity, has run before the caller checks.
        idle();
    }

    @Test
    public void shotIsStoredInMediaStoreAndShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CamActivity a = start();
        // The cast fails the test if the activity picked another controller for this camera.
        Camera1Controller camera = (Camera1Controller) a.camera;
        a.mediaButton.performClick();
        // The progress bar shows from the first click until the capture ends.
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        // a second press while the capture runs is ignored (it would delete recorded.jpg)
        File recorded = new File(app.getFilesDir(), "recorded.jpg");
        // A marker byte in recorded.jpg shows whether the second click started another capture,
        // which would delete the file.
        Files.write(recorded.toPath(), new byte[]{1});
        a.mediaButton.performClick();
        assertTrue(recorded.exists());

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 7, 8, 9, (byte) 0xFF, (byte) 0xD9};
        // The test plays the camera's part, handing the stored callback a short byte array as the
        // picture.
        camera.pictureCallback.onPictureTaken(jpeg, camera.camera);
        Intent shown = waitForStart(a, SavedPhotoActivity.class);
        assertStored(Uri.parse(shown.getStringExtra("uri")), "Pictures/Camera", jpeg);
        File preview = new File(shown.getStringExtra("previewPath"));
        // The next activity shows preview.jpg from the app's files, which must hold the same bytes
        // as the stored photo.
        assertEquals(new File(app.getFilesDir(), "preview.jpg"), preview);
        assertArrayEquals(jpeg, Files.readAllBytes(preview.toPath()));
    }

    @Test
    public void camera2ListChoosesTheController() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera2 list whose only camera reports LEGACY hardware keeps the legacy
        // Camera1Controller.
        CameraCharacteristics legacy = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(legacy).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        shadowOf(manager).addCamera("0", legacy);
        assertTrue(start().camera instanceof Camera1Controller);

        CameraCharacteristics full = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(full).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(full).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(full).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x22, new Size(1280, 960))  // HAL formats: private, blob (JPEG)
                .addOutputSize(0x21, new Size(2560, 1920)).build());
        // Swapping in a FULL front camera makes the next start choose Camera2Controller;
        // previewSize comes from the private-format size and size from the JPEG size, one of each
        // here.
        shadowOf(manager).removeCamera("0");
        shadowOf(manager).addCamera("0", full);
        CamActivity a = start();
        Camera2Controller camera = (Camera2Controller) a.camera;
        assertTrue(camera.isFrontFacing());
        assertEquals(1280, camera.previewSize.width);
        assertEquals(2560, camera.size.width);
        // The device opens asynchronously, so the test polls up to about 10 s before checking it
        // and the activity's render state.
        for (int i = 0; i < 1000 && camera.device == null; i++) Thread.sleep(10);
        assertTrue(camera.device != null && a.getRenderReady());
    }

    @Test
    public void failedPictureAndPauseLetTheUserShootAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CamActivity a = start();
        Camera1Controller camera = (Camera1Controller) a.camera;
        a.mediaButton.performClick();
        // A null picture is a failed capture: the bar must hide and the recording flag clear, so
        // the button works again.
        camera.pictureCallback.onPictureTaken(null, camera.camera);
        idle();
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertFalse(a.getRecording());
        a.mediaButton.performClick();
        // getRecording is true while a capture runs; pausing the activity must clear it and hide
        // the bar as well.
        assertTrue(a.getRecording());
        controller.pause();
        assertFalse(a.getRecording());
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    @Test
    public void optionsReachTheEngineAndSurviveRecreation() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With a front camera added, the activity starts facing front, as the next assertion
        // checks.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        CamActivity a = start();
        assertTrue(a.camera.isFrontFacing());

        // Each click moves the photo aspect on: three clicks show 9:16, 1:1 and 3:4, each with its
        // own icon.
        String[] ratios = {"9:16", "1:1", "3:4"};
        int[] icons = {R.drawable.ic_aspect_169, R.drawable.ic_aspect_11, R.drawable.ic_aspect_43};
        for (int i = 0; i < 3; i++) {
            a.frameAspectRatio.performClick();
            idle();
            assertEquals(ratios[i], ((ConstraintLayout.LayoutParams) a.glView.getLayoutParams()).dimensionRatio);
            assertEquals(icons[i], shadowOf(a.frameAspectRatio.getBackground()).getCreatedFromResId());
        }
        // A fourth click moves on again; the later checks expect photo aspect index 1 after it, in
        // the recreated activity and in photoAspect.
        a.frameAspectRatio.performClick();
        idle();
        a.cameraButton.performClick();
        idle();
        assertFalse(a.camera.isFrontFacing());
        // video keeps its own aspect (3:4) and shows the overlay
        a.videoButton.performClick();
        idle();
        assertEquals("3:4", ((ConstraintLayout.LayoutParams) a.glView.getLayoutParams()).dimensionRatio);
        assertEquals(View.VISIBLE, a.videoShootButton.getVisibility());

        ViewGroup fx = a.findViewById(R.id.fx_menu_button);
        ViewGroup lut = a.findViewById(R.id.lut_menu_button);
        assertEquals(FilterRegistry.categoryIds.size(), fx.getChildCount());
        assertEquals(FilterRegistry.filterCodes.size(), lut.getChildCount());
        assertEquals(FilterRegistry.filterNames.get(5), ((TextView) lut.getChildAt(5).findViewById(R.id.name)).getText());
        a.valueBar.setProgress(700);
        // The listener is called directly with fromUser true, as a drag by the user would report
        // the change.
        shadowOf(a.valueBar).getOnSeekBarChangeListener().onProgressChanged(a.valueBar, 700, true);
        lut.getChildAt(5).performClick();
        fx.getChildAt(3).performClick();
        int code = FilterRegistry.filterCodes.get(5);
        // The calls, in order: the starting state (category 10, no filter, strength 500), the
        // slider moving to 700, the filter at index 5 keeping 700, and the effect at index 3
        // switching to category 40 and resetting strength to 500, which the bar then shows.
        assertEquals(List.of("10 0 500", "10 0 700", "10 " + code + " 700", "40 " + code + " 500"), engine.args);
        assertEquals(500, a.valueBar.getProgress());

        a.menuButton.performClick();
        // The opened menu swaps the button's background to the open drawable.
        assertEquals(R.drawable.menu_open_button_fg,
                shadowOf(a.findViewById(R.id.menu_button).getBackground()).getCreatedFromResId());

        // The recreated activity must bring back aspect 1, effect state 3 and the back camera, and
        // send the effect to the engine again with filter 0 and strength 500.
        CamActivity b = controller.recreate().get();
        assertEquals(1, b.getActiveAspectIndex());
        assertEquals(1, b.getImageOnlyAspect());
        assertEquals(3, b.getFxMenu().state);
        assertFalse(b.camera.isFrontFacing());
        assertEquals("40 0 500", engine.args.get(engine.args.size() - 1));
        controller.pause().stop().destroy();
        // After pause, stop and destroy, camPrefs holds the chosen options: photo aspect 1, video
        // aspect 0, video mode (mediaType 1), effect 3 and the back camera.
        SharedPreferences prefs = app.getSharedPreferences("camPrefs", 0);
        assertEquals(1, prefs.getInt("photoAspect", -1));
        assertEquals(0, prefs.getInt("videoAspect", -1));
        assertEquals(1, prefs.getInt("mediaType", -1));
        assertEquals(3, prefs.getInt("fx", -1));
        assertFalse(prefs.getBoolean("useFront", true));
    }

    @Test
    public void videoAsksForAudioRecordsAndIsStored() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CamActivity a = start();
        a.videoButton.performClick();
        a.mediaButton.performClick();
        // Video needs RECORD_AUDIO; without it the click only requests the permission, and no
        // recording indicator appears.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.GONE, a.recIndicatorLayout.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.mediaButton.performClick();
        assertTrue(a.videoShootButton.isSelected());
        assertEquals(View.VISIBLE, a.recIndicatorLayout.getVisibility());
        // The label shows the elapsed time against 03:00 and starts at 00:00.
        assertEquals("00:00 / 03:00", a.recIndicatorText.getText().toString());
        // Moving the start time 65 s back and delivering five frame callbacks makes the label read
        // 01:05, since 65 s is 1 min 5 s.
        a.setRecordStartTime(System.currentTimeMillis() - 65_000);
        for (int i = 0; i < 5; i++) a.onFrameAvailable(null);
        idle();
        assertEquals("01:05 / 03:00", a.recIndicatorText.getText().toString());

        // the renderer's stop frame hands the finished file over, as CamRenderer phase 5 does
        File video = new File(app.getFilesDir(), "recorded.mp4");
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(video.toPath(), bytes);
        // Posted on the activity's handler with the file's path and the 65 s length, so the
        // activity handles it as it would a stop from the renderer.
        a.handler.post(new StopRecordingRunnable(a, video.getPath(), false, 65_000));
        Intent shown = waitForStart(a, SavedVideoActivity.class);
        assertEquals(View.GONE, a.recIndicatorLayout.getVisibility());
        assertFalse(a.videoShootButton.isSelected());
        assertStored(Uri.parse(shown.getStringExtra("uri")), "Movies/Camera", bytes);
        // Once stored, the source file in the app's files no longer exists.
        assertFalse(video.exists());
    }

    @Test
    public void aRecordingWhoseFileCannotBeOpenedEndsAndSaysSo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A folder stands where the recording's file goes, so the muxer can't open it.
        File taken = new File(app.getFilesDir(), "recorded.mp4/x");
        assertTrue(taken.mkdirs());
        CamActivity a = start();
        a.videoButton.performClick();
        a.mediaButton.performClick();
        assertTrue(a.getRecording());
        CamRenderer r = a.renderer;
        // Recording starts only once the renderer has taken the output path, so the test waits up
        // to about 5 s for it.
        for (int i = 0; i < 500 && r.outputPath == null; i++) Thread.sleep(10);   // the GL thread takes the start
        // The drawn frames, which the host's GL thread doesn't draw.
        a.openGlEngine.setReady(true);
        r.onDrawFrame(null);    // encoders set up
        r.onDrawFrame(null);    // the muxer can't open the file
        idle();
        // The failed start must leave the renderer at phase 0, the audio recorder released, the UI
        // not recording, a toast naming the failure and no saved-video activity started.
        assertEquals(0, r.phase);
        assertNull(r.audioRecorder.audioRecord);
        assertFalse(a.getRecording());
        assertFalse(a.videoShootButton.isSelected());
        assertEquals(View.GONE, a.recIndicatorLayout.getVisibility());
        assertEquals(a.getString(R.string.CantStartEncoder), ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted(a));
    }

    private static MediaCodec startedCodec(MediaFormat format) throws Exception {
        // Creates an encoder for the format's MIME type, configures it for encoding with no
        // surface or crypto and starts it, so buffers can be queued at once.
        MediaCodec codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        return codec;
    }

    private static void queue(MediaCodec codec, byte[] data, int flags) {
        // A timeout of -1 waits without limit for a free input buffer; every buffer is queued at
        // time 0.
        int index = codec.dequeueInputBuffer(-1);
        codec.getInputBuffer(index).put(data);
        codec.queueInputBuffer(index, 0, data.length, 0, flags);
    }

    /** Both codecs started, muxing into out; the audio thread has queued its end of stream. */
    private static MediaEncoder encoderAfterTheAudiosEnd(File out) throws Exception {
        // Fills MediaEncoder's fields by hand instead of through its own setup: a mono 44.1 kHz
        // AAC encoder, a 64x48 AVC encoder and an MPEG-4 muxer writing to out.
        MediaEncoder encoder = new MediaEncoder();
        encoder.mode = 1;
        encoder.bufferInfo = new MediaCodec.BufferInfo();
        encoder.audioEncoder = startedCodec(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1));
        encoder.videoEncoder = startedCodec(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48));
        encoder.muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // An empty buffer flagged end-of-stream marks the audio's end before any video exists.
        queue(encoder.audioEncoder, new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        return encoder;
    }

    @Test
    public void aStopWritesTheVideoFramesThatComeAfterTheAudiosEnd() throws Exception {
        File out = new File(app.getFilesDir(), "recorded.mp4");
        MediaEncoder encoder = encoderAfterTheAudiosEnd(out);
        MediaCodec video = encoder.videoEncoder;
        // The last video frame leaves its codec later.
        Thread lastFrame = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            queue(video, new byte[]{7, 7, 7, 7}, 0);
            queue(video, new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        });
        lastFrame.start();
        // With true this is the stop's drain; it must keep draining until video's end of stream,
        // so the frame queued 100 ms later still reaches the file.
        MediaEncoder.startMuxer(encoder, true);
        lastFrame.join();
        encoder.releaseEncoders();
        // The output must hold the frame's four bytes, which proves the late frame was written.
        assertArrayEquals(new byte[]{7, 7, 7, 7}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void aStopEndsWhenAnEarlierDrainTookTheAudiosEnd() throws Exception {
        File out = new File(app.getFilesDir(), "recorded.mp4");
        MediaEncoder encoder = encoderAfterTheAudiosEnd(out);
        MediaCodec video = encoder.videoEncoder;
        // A frame's pending drain, without eos, takes the audio's end before the stop's drain runs.
        MediaEncoder.startMuxer(encoder, false);
        // The stop's drain runs on a daemon thread so a hang can't keep the JVM alive; after 5 s
        // the test fails if it is still running, that is, if it kept waiting for an audio end
        // already taken.
        Thread stop = new Thread(() -> MediaEncoder.startMuxer(encoder, true));
        stop.setDaemon(true);
        stop.start();
        queue(video, new byte[]{7, 7, 7, 7}, 0);
        queue(video, new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        stop.join(5000);
        assertFalse(stop.isAlive());
        encoder.releaseEncoders();
        assertArrayEquals(new byte[]{7, 7, 7, 7}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void anAdIsRequestedWhenNoneIsHeldOrLoading() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CamActivity a = start();
        // The ad manager is set from NativeAdManager.provider before showInterstitialAd is called
        // directly.
        a.adManager = NativeAdManager.provider.getInstance(a);
        a.showInterstitialAd();
        // the request's answer (no ad, from the SDK's stand-in) is queued
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void cameraPermissionRationaleRefusalsAndSettings() {
        // Without the CAMERA grant, setup requests the permission at once.
        controller = Robolectric.buildActivity(CamActivity.class).setup();
        started.add(controller);
        CamActivity a = controller.get();
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, first.requestedPermissions);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Each pause and resume asks again; with a rationale to show, a dialog explains, and its
        // positive button makes a new request.
        controller.pause().resume();
        AlertDialog rationale = shownDialog(a.getString(R.string.permissions_explain));
        click(rationale, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        controller.pause().resume();    // third request
        // After the third request with no rationale, the next resume shows the no-permission
        // dialog; its neutral button opens this app's details page in Settings and finishes the
        // activity.
        controller.pause().resume();
        AlertDialog error = shownDialog(a.getString(R.string.permissions_none_explain));
        click(error, DialogInterface.BUTTON_NEUTRAL);
        Intent settings = lastStarted(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void audioPermissionRationaleAndRefusalsKeepTheCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CamActivity a = start();
        a.videoButton.performClick();
        // Audio follows the camera's flow, but through clicks on the media button instead of
        // resumes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        a.mediaButton.performClick();
        AlertDialog rationale = shownDialog(a.getString(R.string.permissions_explain_audio));
        click(rationale, DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        a.mediaButton.performClick();
        a.mediaButton.performClick();   // third request
        a.mediaButton.performClick();
        AlertDialog error = shownDialog(a.getString(R.string.permissions_none_explain_audio));
        // Cancelling the audio error dialog leaves the activity open and not recording, unlike the
        // camera's refusal, which finishes it.
        error.cancel();
        idle();
        assertFalse(a.isFinishing());
        assertFalse(a.getRecording());
    }
}
