/*
 * Opens the saved photo and saved video viewers on rows of GalleryTest's FakeMediaStore and drives
 * their buttons: share must start a chooser around an ACTION_SEND of the row's URI, and delete
 * must ask a yes/no question and remove the row only on yes. The video viewer's play, mute and
 * seek controls are checked on its player, and its mute choice must outlive the activity in the
 * videoPrefs preferences. Rows go straight into the store's table, and a row's presence there
 * shows whether a delete happened.
 */
package com.pridatix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.media3.common.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The saved photo and saved video viewers, on rows of an in-memory media store. */
@RunWith(RobolectricTestRunner.class)
public class SavedMediaTest {
    private Application app;
    private GalleryTest.FakeMediaStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered under "media", so the viewers' deletes by MediaStore URI reach this table.
        store = Robolectric.buildContentProvider(GalleryTest.FakeMediaStore.class).create("media").get();
    }

    private Uri photoRow() {
        ContentValues v = new ContentValues();
        v.put("media_type", 1);
        // A bare row with only a type; the URI carries the row id, which is all the fake store's
        // delete looks at.
        return ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), store.db.insert("files", null, v));
    }

    private boolean exists(Uri row) {
        // One row with the id means it is still there; zero means it was deleted.
        return store.db.query("files", null, "_id = " + ContentUris.parseId(row), null, null, null, null).getCount() == 1;
    }

    private SavedPhotoActivity photo(Uri row) throws Exception {
        File preview = new File(app.getCacheDir(), "preview.jpg");
        try (FileOutputStream out = new FileOutputStream(preview)) {
            // The preview is a 40 by 30 JPEG, so the shown bitmap's size identifies it as this
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, SavedPhotoActivity.class)
                .putExtra("uri", row.toString()).putExtra("previewPath", preview.getPath());
        return Robolectric.buildActivity(SavedPhotoActivity.class, intent).setup().get();
    }

    /** Presses delete, checks the question it raises and gives the answer. */
    private static void answerDelete(AppCompatActivity a, int button, int question, int answer) {
        a.findViewById(button).performClick();
        // Idling lets the dialog fragment commit and show before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dlgYesNo")).getDialog();
        assertEquals(a.getString(question), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // An answer of 0 stands for dismissing the dialog without a button; any other value is a
        // DialogInterface button constant such as BUTTON_POSITIVE.
        if (answer == 0) {
            d.cancel();
        } else {
            d.getButton(answer).performClick();
        }
        // Idles again so the answer's effect, a delete and finish or nothing, has happened before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses share and returns the chooser it starts, checking the item it sends. */
    private static Intent shared(AppCompatActivity a, int button, Uri row, String type) {
        a.findViewById(button).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // The stream is the row's own content URI, not a file path.
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
        return chooser;
    }

    @Test
    public void savedPhotoShowsItsPreviewSharesItAndDeletesItOnYes() throws Exception {
        Uri row = photoRow();
        SavedPhotoActivity a = photo(row);
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());

        Intent chooser = shared(a, R.id.b_share, row, "image/jpeg");
        assertEquals(app.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));

        answerDelete(a, R.id.b_delete, R.string.delete_photo, DialogInterface.BUTTON_POSITIVE);
        assertFalse(exists(row));
        assertTrue(a.isFinishing());
    }

    @Test
    public void noAndCancelKeepThePhoto() throws Exception {
        Uri row = photoRow();
        SavedPhotoActivity a = photo(row);
        answerDelete(a, R.id.b_delete, R.string.delete_photo, DialogInterface.BUTTON_NEGATIVE);
        answerDelete(a, R.id.b_delete, R.string.delete_photo, 0);
        assertTrue(exists(row));
        assertFalse(a.isFinishing());
    }

    @Test
    public void savedVideoPlaysPausesMutesSeeksSharesAndDeletes() throws Exception {
        // Cleared so the saved mute flag starts false and the final check proves this run wrote
        // it.
        app.getSharedPreferences("videoPrefs", 0).edit().clear().commit();
        Uri row = VideoTest.videoRow(app, store, "saved.mp4", 125_000_000, true, true);
        ActivityController<SavedVideoActivity> c = Robolectric.buildActivity(SavedVideoActivity.class,
                new Intent(app, SavedVideoActivity.class).putExtra("uri", row.toString())).setup();
        SavedVideoActivity a = c.get();
        VideoTest.await(() -> a.player != null);
        // The duration shows as minutes and seconds: 125 s is 2 min 5 s, "02:05".
        assertEquals("02:05", a.durationText.getText().toString());

        // The first start plays; the button pauses and plays again.
        assertTrue(a.player.getPlayWhenReady());
        a.findViewById(R.id.play_button).performClick();
        assertFalse(a.player.getPlayWhenReady());
        a.findViewById(R.id.play_button).performClick();
        assertTrue(a.player.getPlayWhenReady());

        a.findViewById(R.id.mute_button).performClick();
        assertEquals(0f, a.player.getVolume(), 0f);

        // Seeking to 500 per mille of 125 s.
        SeekBar bar = a.seekBar;
        // Starting to drag pauses playback, as the check after the seek confirms.
        a.onStartTrackingTouch(bar);
        a.onProgressChanged(bar, 500, true);
        // 500 of 1000 of 125 000 ms is 62 500 ms, shown as 01:02 in whole seconds.
        assertEquals("01:02", a.positionText.getText().toString());
        assertEquals(62500, a.player.getCurrentPosition());
        assertFalse(a.player.getPlayWhenReady());

        // The end of playback pauses; the next play starts from 0.
        a.findViewById(R.id.play_button).performClick();
        // Delivering the ended state directly stands in for playback reaching the end.
        new PlaybackListener(a, 1).onPlaybackStateChanged(Player.STATE_ENDED);
        assertFalse(a.player.getPlayWhenReady());
        a.findViewById(R.id.play_button).performClick();
        assertEquals(0, a.player.getCurrentPosition());

        // Videos are shared with the AVC video MIME type.
        shared(a, R.id.button_share, row, MediaFormat.MIMETYPE_VIDEO_AVC);

        answerDelete(a, R.id.button_delete, R.string.ask_delete_this_video, DialogInterface.BUTTON_POSITIVE);
        assertFalse(exists(row));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // The mute state set earlier must be in videoPrefs once the activity has gone through
        // pause, stop and destroy.
        assertTrue(app.getSharedPreferences("videoPrefs", 0).getBoolean("isMuted", false));
    }

    @Test
    public void savedVideoOnAnUnreadableUriStaysUp() throws Exception {
        SavedVideoActivity a = Robolectric.buildActivity(SavedVideoActivity.class,
                new Intent(app, SavedVideoActivity.class).putExtra("uri", "content://")).setup().get();
        VideoTest.await(() -> a.player != null);
        // Two progress intervals let the periodic position update run over a player that could not
        // load, and that must not finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(a.progressIntervalMs * 2));
        assertFalse(a.isFinishing());
    }
}
