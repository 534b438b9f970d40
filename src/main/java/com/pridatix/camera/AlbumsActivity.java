/*
 * Screen that lists albums: onCreate builds a vertical RecyclerView whose AlbumAdapter is set to
 * the media type from the launch intent. Taps go through a gesture detector to a
 * StoragePermissionCallback, and a spinner is shown while AlbumLoaderTask runs on a new thread.
 */
package com.pridatix.camera;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import catalog.EntryCatalog;

public class AlbumsActivity extends BaseActivity {
    public AlbumAdapter adapter;
    public final EntryCatalog albumData = EntryCatalog.get();
    public int mediaType = 0;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity.
     */
    public final Handler uiHandler = new Handler();
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getExtras() is null when the intent carries no extras, which makes this throw; a bundle
        // without the key yields 0.
        this.mediaType = getIntent().getExtras().getInt("mediaType");
        setContentView(R.layout.activity_albums);
        setupWindowInsets();
        this.recyclerView = findViewById(R.id.album_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        int mode = this.mediaType;
        AlbumAdapter albumAdapter = new AlbumAdapter();
        albumAdapter.displayMode = 0;
        albumAdapter.albumData = EntryCatalog.get();
        albumAdapter.activity = this;
        // The 0 set above is replaced by the intent's media type.
        albumAdapter.displayMode = mode;
        this.adapter = albumAdapter;
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        StoragePermissionCallback clickListener = new StoragePermissionCallback(this);
        RecyclerTapListener touchListener = new RecyclerTapListener(0);
        touchListener.owner = clickListener;
        SingleTapListener gestureListener = new SingleTapListener(0);
        touchListener.gestureDetector = new GestureDetector(this, gestureListener);
        this.recyclerView.addOnItemTouchListener(touchListener);
        this.progressBar = findViewById(R.id.loading);
        // The spinner is shown before the loader thread starts, and onCreate returns without
        // waiting for the load.
        this.progressBar.setVisibility(View.VISIBLE);
        new Thread(new AlbumLoaderTask(this, 0)).start();
    }
}
