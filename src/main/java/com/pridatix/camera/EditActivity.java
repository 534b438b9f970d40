/*
 * Hosts the photo editor. onCreate creates the shared Edit, inflates the layout, adds an
 * EditSubPanel as the preview and wires the touch, scale and button handlers. It then registers
 * the receiver and opens original.jpg while the progress dialog is up and the tools are locked.
 * Edit follows the activity's resume, pause and destroy. The split button cycles through the
 * normal, vertical-split and horizontal-split views, pinch gestures scale pendingTransform and
 * push it to Edit, and savedCount is compared with Edit's history count to decide whether leaving
 * needs confirmation.
 */
package com.pridatix.camera;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.DispatchReceiver;

/**
 * Photo editor on filesDir/original.jpg. Edit opens, edits and saves the image and reports back
 * through the "callback" broadcast, which DispatchReceiver type 11 hands to this activity.
 */
public final class EditActivity extends BaseActivity implements Marker, YesNoObserver, ScaleGestureDetector.OnScaleGestureListener {
    public Edit editor;
    public TextureRenderer previewView;
    public TextureRenderer renderView;
    public EditToolsController tools;
    public DispatchReceiver receiver;
    public ProgressDialog progress;
    public ScaleGestureDetector scaleDetector;
    /**
     * Replaced by a fresh, unzoomed transform after each crop.
     */
    public ViewTransform viewTransform = new ViewTransform();
    /**
     * While this is null, pinch gestures change nothing.
     */
    public ViewTransform pendingTransform;
    public TextView titleText;
    public TextView messageText;
    public int imageWidth;
    public int imageHeight;
    public int imageCount;
    // 0 pans, 1 moves a vertical split line, 2 a horizontal one.
    public int touchMode;
    /**
     * Fraction across the view where the split line sits, starting in the middle.
     */
    public float splitPosition = 0.5f;
    public boolean ready;
    public boolean busy;
    // History count at the last save; leaving with another count asks first.
    public int savedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CropView takes the Edit instance when the layout is inflated.
        editor = Edit.get(this);
        editor.create();
        setContentView(R.layout.activity_edit);
        // Both fields hold the same view, so refreshView, requestRender and updatePreview all
        // redraw one panel.
        previewView = renderView = new EditSubPanel(this);
        ((ViewGroup) findViewById(R.id.previewFrame)).addView(previewView, 0);
        previewView.setOnTouchListener(new EditTouchListener(this));
        scaleDetector = new ScaleGestureDetector(this, this);
        titleText = findViewById(R.id.titleText);
        messageText = findViewById(R.id.messageText);
        bindButton(R.id.saveButton);
        bindButton(R.id.splitButton);
        tools = new EditToolsController(this, new EditPanelViews(findViewById(R.id.tabH)), new EditPanelViews(findViewById(R.id.tabV)));
        // Tab 2 in landscape, 1 otherwise; onConfigurationChanged repeats the same choice after
        // rotation.
        tools.switchTab(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
        receiver = new DispatchReceiver(11, this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("callback"));
        // Indeterminate progress with no text; showError and onDestroy dismiss it.
        progress = ProgressDialog.show(this, null, null, true);
        setBusy(true);
        ready = true;
        // The open starts last, after the receiver is registered, so a callback broadcast sent
        // while opening already has a receiver.
        editor.context(MediaUtils.getInternalFilePath(this, "original.jpg"));
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        tools.switchTab(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        editor.resume();
    }

    @Override
    protected void onPause() {
        // Edit is paused before super, the reverse of the order in onResume.
        editor.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no callback reaches the activity while Edit is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        progress.dismiss();
        editor.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // While busy, both the save button and the split button are ignored.
        if (busy) {
            return;
        }
        if (view.getId() == R.id.saveButton) {
            setBusy(true);
            editor.save();
            return;
        }
        // Each press cycles 0 → 1 → 2 → 0.
        touchMode = (touchMode + 1) % 3;
        // The split position goes in positive for mode 1 and negative otherwise; for example, 0.5
        // becomes -0.5 for the horizontal line and also for the normal style.
        editor.setView(touchMode == 0 ? Edit.VIEW_STYLE_NORMAL : Edit.VIEW_STYLE_SPLIT, touchMode == 1 ? splitPosition : -splitPosition);
        refreshView();
    }

    @Override
    public void onBackPressed() {
        // A tool that handles Back keeps the activity from leaving.
        if (tools.handleBackPress()) {
            return;
        }
        // Leaves without asking when the history count matches the one recorded at the last
        // successful save.
        if (editor.count() == savedCount) {
            finish();
            return;
        }
        // The answer arrives in onChoice, where yes finishes the activity.
        YesNoDialog dialog = new YesNoDialog();
        dialog.messageResId = R.string.leave_unsaved;
        dialog.show(getSupportFragmentManager(), "leave");
    }

    @Override
    public void onChoice(boolean yes) {
        if (yes) {
            finish();
        }
    }

    @Override
    public void onDialogDismissed(String fragmentTag) {
        // Only the dialog tagged openError closes the editor when it is dismissed.
        if ("openError".equals(fragmentTag)) {
            finish();
        }
    }

    /**
     * Called by TaskRunnable 7 on its thread once the saved photo is in MediaStore; uri is null
     * when storing failed.
     */
    public void onSaved(final Uri uri) {
        runOnUiThread(() -> {
            setBusy(false);
            if (uri != null) {
                // A failed store leaves savedCount unchanged, so Back still asks before leaving.
                savedCount = editor.count();
            }
            showMessage(getString(uri != null ? R.string.photo_saved : R.string.cannot_save_photo), true);
        });
    }

    public void showError(String tag, int messageRes) {
        // The opening progress is hidden before the error message appears.
        progress.dismiss();
        showTaggedMessage(tag, messageRes);
    }

    public void logValue(String name, String value) {
        logEvent(name, value);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        // The controller's flag is kept in step with the activity's flag.
        tools.busy = busy;
        setToolsLocked(busy);
    }

    // Applies the lock to the open tool and its views.
    public void setToolsLocked(boolean locked) {
        WidgetBase tool = tools.activeTool;
        if (tool == null) {
            return;
        }
        tool.locked = locked;
        for (Object view : tool.allViews) {
            ((View) view).setEnabled(!locked);
        }
    }

    // A crop changed the image size: the view starts again unzoomed.
    public void onImageResized() {
        viewTransform = new ViewTransform();
        // pendingTransform is dropped too, so a pinch still in progress does nothing on the new
        // size.
        pendingTransform = null;
        // Pan 0,0 with zoom 1 shows the whole image unmoved.
        editor.setPanAndZoom(0.0f, 0.0f, 1.0f);
        refreshView();
    }

    public void applyTransform() {
        // onScale calls this only after checking pendingTransform for null.
        editor.setPanAndZoom(pendingTransform.translateX, pendingTransform.translateY, pendingTransform.scale);
        refreshView();
    }

    public void refreshView() {
        previewView.refresh();
    }

    public void requestRender() {
        previewView.refresh();
    }

    public void updatePreview() {
        previewView.refresh();
    }

    public void showTitle(String title, boolean longer) {
        flash(titleText, title, longer);
    }

    public void showMessage(String message, boolean longer) {
        flash(messageText, message, longer);
    }

    // Shows the label, then fades it out (AnimationCallback mode 0 hides it at the end).
    private void flash(TextView label, String text, boolean longer) {
        label.setText(text);
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        // 3 s for longer messages, 1.5 s otherwise.
        fade.setDuration(longer ? 3000 : 1500);
        fade.setAnimationListener(new AnimationCallback(0, label));
        label.startAnimation(fade);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (pendingTransform != null) {
            // Scale factors multiply; for example, two steps of 1.1 give 1.21.
            pendingTransform.scale *= detector.getScaleFactor();
            applyTransform();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
