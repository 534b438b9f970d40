/*
 * Exercises EditActivity on a 40x30 black JPEG written to original.jpg before each test. The
 * helpers reach into the activity's tool registry: tool() maps an id to its widget through the
 * SlotRef in idToItem, clickTool presses a tool button from the map kept under key false, and
 * panel() gives the EditPanelViews under the same key, whose item row, buttons and thumbnail list
 * the other helpers click. Each test checks how opening, picking, sliding, done, cancel and back
 * change Edit's history count, the tools' draft and current values and the selected tool id, and
 * how the save and the leave and error dialogs end.
 */
package com.pridatix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

/** The photo editor: EditActivity on original.jpg, its tools, Edit's history and the save. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private ActivityController<EditActivity> controller;
    private EditActivity activity;
    private File original;

    @Before
    public void setUp() throws Exception {
        // Edit keeps a static instance; clearing it keeps one test's history out of the next.
        Edit.instance = null;
        Robolectric.buildContentProvider(GalleryTest.FakeMediaStore.class).create("media");
        original = new File(RuntimeEnvironment.getApplication().getFilesDir(), "original.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", original);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(EditActivity.class).setup();
        activity = controller.get();
        // Idles once, so work the activity posts while opening has run before the checks.
        ShadowLooper.idleMainLooper();
    }

    private WidgetBase tool(int id) {
        return ((SlotRef) activity.tools.idToItem.get(id)).target;
    }

    private void clickTool(int id) {
        ((View) ((HashMap) activity.tools.buttonsByTab.get(false)).get(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private EditPanelViews panel() {
        return (EditPanelViews) activity.tools.tabPanels.get(false);
    }

    private void clickItem(int index) {
        panel().altButtonRow.getChildAt(index).performClick();
    }

    private void clickOption(int toolId, int optionId) {
        ((View) ((HashMap) tool(toolId).buttonViews.get(false)).get(optionId)).performClick();
    }

    private void slide(int toolId, int progress) {
        SeekBar bar = (SeekBar) tool(toolId).seekBars.get(false);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    private void press(int buttonId) {
        panel().buttonFrame.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private int count() {
        return activity.editor.count();
    }

    private void tapThumb(int position) {
        RecyclerView list = panel().recyclerList;
        // The list is measured and laid out by hand at 2000x200 so its view holders exist; without
        // a layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the event goes through dispatch as a
        // touch from the window would.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void answer(String tag, int button) {
        // The activity's dialogs are DialogFragments found by tag, here "leave" and "openError".
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editsGoToHistoryAndTheSaveReachesMediaStore() throws Exception {
        open();
        assertEquals(40, activity.imageWidth);
        assertEquals(30, activity.imageHeight);
        assertFalse(activity.busy);

        // Adjust: contrast slider, one history entry for the whole drag, kept by done.
        clickTool(3);
        clickItem(0);
        // The slider runs 0..10000 with 5000 as zero contrast: 7500 gives (7500 − 5000) / 5000 =
        // 0.5 and 2500 gives −0.5.
        slide(3, 7500);
        ToneControl tone = (ToneControl) tool(3);
        assertEquals(0.5f, tone.draft.con, 1e-4);
        slide(3, 2500);
        assertEquals(1, count());
        press(R.id.button_done);
        assertEquals(-0.5f, tone.current.con, 1e-4);
        // Clicking the open tool again closes it, setting the selected id back to 0 without adding
        // an entry.
        clickTool(3);
        assertEquals(0, activity.tools.selectedId);
        assertEquals(1, count());

        // Flip: the option row opens at once; picking "horizontal" pushes, done closes the tool.
        clickTool(7);
        clickOption(7, 2);
        assertEquals(2, count());
        press(R.id.button_done);
        assertEquals(1, ((FlipTool) tool(7)).current.dir);
        assertEquals(0, activity.tools.selectedId);

        // Crop: drag the right edge of the free crop in; done pushes it and Edit reports the new size.
        clickTool(6);
        CropView crop = ((CropWidget) tool(6)).cropView;
        assertEquals(View.VISIBLE, crop.getVisibility());
        // Measured, laid out and drawn at 400x300 so cropBounds is set for the view before the
        // drag.
        crop.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 400, 300);
        crop.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        float right = crop.cropBounds.right;
        touch(crop, MotionEvent.ACTION_DOWN, right, 150);
        // Dragging the right edge left by half the crop's width halves the image's width: 40
        // becomes about 20, while the height stays 30.
        touch(crop, MotionEvent.ACTION_MOVE, right - crop.cropBounds.width() / 2, 150);
        touch(crop, MotionEvent.ACTION_UP, right - crop.cropBounds.width() / 2, 150);
        press(R.id.button_done);
        assertEquals(3, count());
        assertEquals(View.GONE, crop.getVisibility());
        assertEquals(20, activity.imageWidth, 1);
        assertEquals(30, activity.imageHeight);

        // Save: Edit writes the file, callback 4 has TaskRunnable 7 store it, the user is told.
        activity.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        // The save finishes off the main thread, so the test waits until busy clears.
        GalleryTest.waitFor(() -> !activity.busy);
        assertEquals(3, activity.savedCount);
        assertEquals(activity.getString(R.string.photo_saved), activity.messageText.getText().toString());
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                new String[]{"_data", "is_pending"}, "1", null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0).endsWith(".jpg"));
            assertEquals(0, c.getInt(1));
            // The stored file must be as long as original.jpg.
            assertEquals(original.length(), new File(c.getString(0)).length());
        }

        // Nothing unsaved: back leaves at once.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndBackDropEditsAndLeavingUnsavedAsks() {
        open();
        // Balance: cancel restores the old gains, closing the tool pops the entry.
        clickTool(4);
        clickItem(0);
        // For balance, 2500 gives a red gain of 0.5 in the draft; the current gain stays 1.0.
        slide(4, 2500);
        BalanceControl balance = (BalanceControl) tool(4);
        assertEquals(0.5f, balance.draft.r, 1e-4);
        assertEquals(1, count());
        // Cancel keeps the tool selected; the following back closes it and pops its entry.
        press(R.id.button_cancel);
        assertEquals(4, activity.tools.selectedId);
        back();
        assertEquals(0, count());
        assertEquals(0, activity.tools.selectedId);
        assertEquals(1.0f, balance.current.r, 1e-4);

        // Flip: back with an option picked cancels it and closes the tool.
        clickTool(7);
        clickOption(7, 3);
        assertEquals(1, count());
        back();
        assertEquals(0, count());
        assertEquals(0, activity.tools.selectedId);
        assertFalse(activity.isFinishing());

        // Vignette pushes on opening; its slider edits that entry.
        clickTool(5);
        assertEquals(1, count());
        // The full slider, 10000, gives val1 0.7 once done commits it.
        slide(5, 10000);
        press(R.id.button_done);
        assertEquals(0.7f, ((VignetteTool) tool(5)).committedSettings.val1, 1e-4);
        assertEquals(0, activity.tools.selectedId);
        assertEquals(1, count());

        // One committed edit is now unsaved, so back asks through the "leave" dialog: the negative
        // button stays, the positive one finishes.
        back();
        answer("leave", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        back();
        answer("leave", DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thumbnailToolsKeepOneEntryPerOpening() throws InterruptedException {
        open();
        // Sketch: each tap picks a style; the first pushes, the next overwrites, done keeps it.
        clickTool(2);
        assertEquals(View.VISIBLE, panel().recyclerList.getVisibility());
        tapThumb(2);
        SketchEffect sketch = (SketchEffect) tool(2);
        // Thumbnail position 2 gives sketch style 30 and position 4 style 41, and both picks share
        // the one entry.
        assertEquals(30, sketch.pending.id);
        assertEquals(1, count());
        tapThumb(4);
        assertEquals(41, sketch.pending.id);
        assertEquals(1, count());
        press(R.id.button_done);
        assertEquals(41, sketch.current.id);
        assertEquals(0, activity.tools.selectedId);
        assertEquals(1, count());

        // Filters: the option panel stays hidden; a pick pushes the filter's code, back twice drops it.
        clickTool(1);
        assertEquals(View.GONE, panel().optionPanel.getVisibility());
        tapThumb(1);
        // Position 1 in the filter list gives filter code 103.
        assertEquals(103, ((FilterPanel) tool(1)).pending.id);
        assertEquals(2, count());
        // Each filter thumbnail is made off the main thread on the placeholder's dark ground.
        LruCache thumbs = (LruCache) ((FilterAdapter) panel().recyclerList.getAdapter()).cache.holder;
        // The cache is keyed by long; the loop waits up to about 5 s for key 2 to arrive.
        for (int i = 0; i < 500 && thumbs.get(2L) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Color.DKGRAY, ((Bitmap) thumbs.get(2L)).getPixel(0, 0));
        // The first back cancels the filter pick but keeps the tool open; the second closes it,
        // and only the sketch entry remains.
        back();
        assertEquals(1, activity.tools.selectedId);
        back();
        assertEquals(1, count());
        assertEquals(0, activity.tools.selectedId);
    }

    @Test
    public void touchesPanAndMoveTheSplitLine() {
        open();
        View preview = activity.previewView;
        touch(preview, MotionEvent.ACTION_DOWN, 100, 100);
        touch(preview, MotionEvent.ACTION_MOVE, 130, 90);
        touch(preview, MotionEvent.ACTION_UP, 130, 90);
        // A drag of (+30, −10) pans the view by the same amounts.
        assertEquals(30f, activity.viewTransform.translateX, 1e-4);
        assertEquals(-10f, activity.viewTransform.translateY, 1e-4);

        // Split: vertical line follows x, horizontal line follows y from the bottom; both kept in 0.1..0.9.
        activity.findViewById(R.id.splitButton).performClick();
        // The first press enters split mode 1, with the vertical line.
        assertEquals(1, activity.touchMode);
        touch(preview, MotionEvent.ACTION_DOWN, 1, 1);
        touch(preview, MotionEvent.ACTION_MOVE, 1, 1);
        // A touch at (1, 1) is clamped to the lower bound 0.1.
        assertEquals(0.1f, activity.splitPosition, 1e-4);
        activity.findViewById(R.id.splitButton).performClick();
        // The second press switches to the horizontal line, measured from the bottom: y at a
        // quarter of the height gives 1 − 0.25 = 0.75.
        touch(preview, MotionEvent.ACTION_MOVE, 1, preview.getHeight() / 4f);
        assertEquals(0.75f, activity.splitPosition, 1e-3);
        activity.findViewById(R.id.splitButton).performClick();
        // The third press leaves split mode.
        assertEquals(0, activity.touchMode);
    }

    @Test
    public void unreadablePhotoShowsTheErrorAndFinishes() throws Exception {
        Files.write(original.toPath(), "not a photo".getBytes());
        open();
        // The text bytes can't be decoded as an image, so none loads and imageCount stays 0.
        assertEquals(0, activity.imageCount);
        // Touches do nothing without an image.
        touch(activity.previewView, MotionEvent.ACTION_DOWN, 10, 10);
        assertNull(activity.pendingTransform);
        // The positive button of the open error dialog finishes the activity.
        answer("openError", DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
