/*
 * onCreate reads the media type and an optional captured photo from the intent, builds a
 * three-column grid with a stable-id adapter and a tap listener, and picks the storage permission
 * by platform level. A captured photo is processed on a new thread. The list loads at once when
 * the permission is already held, or after the permission request answers through
 * StoragePermissionCallback. busy blocks taps while an item opens and is cleared on return from an
 * editor, and returning from AlbumsActivity reloads the list.
 */
package com.pridatix.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.ExecutorService;

/**
 * Lists the photos (mediaType 0) or videos (mediaType 1) of the media store, only those of the
 * album chosen in AlbumsActivity when there is one. A tapped photo is copied and opened in the
 * editor, a tapped video in the video editor.
 */
public class GalleryActivity extends BaseActivity {
    public int mediaType;
    public String storagePermission;
    /** Path of a photo handed to the gallery to be saved and edited, or null. */
    public String capturedImage;
    /**
     * Volatile, because it is read from threads other than the main thread.
     */
    public volatile boolean busy;
    /**
     * True only while busy in photo mode.
     */
    public boolean importing;
    /**
     * Set when an editor is started, so onResume knows to clear busy.
     */
    public boolean editorOpened;
    public ExecutorService executor;
    public RecyclerView mediaList;
    public ProgressBar progress;
    public View gridMessage;
    public Button albumsButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mediaType = getIntent().getIntExtra("mediaType", 0);
        this.capturedImage = getIntent().getStringExtra("capturedImage");
        setContentView(R.layout.activity_gallery);
        setupWindowInsets();
        this.progress = findViewById(R.id.gallery_progress);
        this.gridMessage = findViewById(R.id.grid_message);
        this.albumsButton = bindButton(R.id.albums_button);
        GalleryAdapter adapter = new GalleryAdapter();
        adapter.activity = this;
        adapter.viewMode = this.mediaType;
        // The list starts empty until a GalleryTask fills it.
        adapter.items = GalleryAdapter.emptyList;
        adapter.thumbnailCache = new PrefsAnimHolder(200);
        // Stable ids let RecyclerView match item views across reloads.
        adapter.setHasStableIds(true);
        this.mediaList = findViewById(R.id.media_list);
        this.mediaList.setLayoutManager(new GridLayoutManager(this, 3));
        SpacingItemDecoration spacing = new SpacingItemDecoration();
        spacing.spacing = Math.round(getResources().getDimension(R.dimen.gallery_spacing));
        this.mediaList.addItemDecoration(spacing);
        this.mediaList.setAdapter(adapter);
        StoragePermissionCallback callback = new StoragePermissionCallback(this);
        // The permission callback also serves as the tap listener's owner.
        RecyclerTapListener tapListener = new RecyclerTapListener(1);
        tapListener.owner = callback;
        tapListener.gestureDetector = new GestureDetector(this, new SingleTapListener(1));
        this.mediaList.addOnItemTouchListener(tapListener);
        // From API level TIRAMISU, media reading needs a separate permission for images and for
        // videos; older levels use the single external-storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.storagePermission = isImageMode() ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_MEDIA_VIDEO;
        else
            this.storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Registered before the activity starts, as the result API requires.
        ActivityResultLauncher<String[]> launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                callback);
        if (this.capturedImage != null) {
            // Taps stay blocked while GalleryTask 0 handles the captured photo on its own thread.
            setBusy(true);
            new Thread(new GalleryTask(this, 0)).start();
        }
        if (hasStoragePermission())
            new GalleryTask(this, 3).run();
        else
            launcher.launch(new String[]{this.storagePermission});
        // Runs before any permission answer, so the albums button starts disabled unless the
        // permission was already held.
        refreshUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from an editor: taps open media again.
        if (this.editorOpened) {
            this.editorOpened = false;
            setBusy(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from AlbumsActivity, whose choice may have changed the album shown.
        new GalleryTask(this, 1).run();
    }

    @Override
    public void onDestroy() {
        if (this.executor != null)
            this.executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.albums_button) {
            Intent intent = new Intent(this, AlbumsActivity.class);
            intent.putExtra("mediaType", this.mediaType);
            // Request code 1; whatever the result, onActivityResult reloads the list.
            startActivityForResult(intent, 1);
        }
    }

    public boolean isImageMode() {
        return this.mediaType == 0;
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, this.storagePermission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Albums can be listed only with the storage permission. */
    public void refreshUi() {
        this.albumsButton.setEnabled(hasStoragePermission());
    }

    /** State 1 shows the media list, state 3 the message that the permission was refused. */
    public void showGridState(int state) {
        this.mediaList.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        // Any other state hides both views; for example, state 2 shows neither.
        this.gridMessage.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }

    /** Busy while a tapped item is being opened; taps are ignored until it is cleared. */
    public void setBusy(boolean busy) {
        // Video mode never sets importing, even while busy.
        this.importing = busy && isImageMode();
        showProgress(busy);
    }

    public void showProgress(boolean show) {
        // busy follows the progress bar, so showing progress also blocks taps.
        this.busy = show;
        this.progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showToast(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    public void openVideo(Uri uri) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("uri", uri.toString());
        startActivity(intent);
        // Set after the start, so the next onResume clears busy.
        this.editorOpened = true;
    }
}
