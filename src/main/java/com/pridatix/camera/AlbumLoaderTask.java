/*
 * Rebuilds the album catalog from MediaStore and then refreshes the screen, with taskId choosing
 * the step. Step 0 clears the activity's catalog and queries images or videos by file extension.
 * It groups the rows by bucket id, counting each bucket and the total, sorts the buckets and
 * inserts a leading null for the all-items row. Finally it posts step 1 to the activity's
 * uiHandler, where the progress bar is hidden and the adapter is told to redraw. Every run of step
 * 0 starts from an empty catalog.
 */
package com.pridatix.camera;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import catalog.EntryCatalog;

public final class AlbumLoaderTask implements Runnable {
    public final int taskId;
    public final AlbumsActivity activity;

    public AlbumLoaderTask(AlbumsActivity albumsActivity, int i) {
        this.taskId = i;
        this.activity = albumsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Cursor cursorQuery;
        switch (this.taskId) {
            case 0:
                AlbumsActivity albumsActivity = this.activity;
                int i = albumsActivity.mediaType;
                EntryCatalog albumData = albumsActivity.albumData;
                // The reset comes first so that a repeated load replaces the old list instead of
                // appending to it; any previous album selection is dropped as well.
                albumData.selectedBucketId = null;
                albumData.totalCount = 0;
                ArrayList<String> arrayList = albumData.bucketIds;
                arrayList.clear();
                HashMap<String, AlbumInfo> map = albumData.entries;
                map.clear();
                // mediaType 0 queries images; any other value queries videos.
                if (i == 0) {
                    String[] strArr = {"_data", "bucket_id", "bucket_display_name"};
                    cursorQuery = albumsActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, strArr, "(_data LIKE ? OR _data LIKE ? OR _data LIKE ?)", new String[]{"%.jpg", "%.png", "%.heic"}, null);
                } else {
                    String[] strArr2 = {"_data", "bucket_id", "bucket_display_name"};
                    cursorQuery = albumsActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArr2, "(_data LIKE ? OR _data LIKE ?)", new String[]{"%.mp4", "%.mov"}, null);
                }
                if (cursorQuery != null) {
                    while (cursorQuery.moveToNext()) {
                        String string = cursorQuery.getString(cursorQuery.getColumnIndex("bucket_id"));
                        String string2 = cursorQuery.getString(cursorQuery.getColumnIndex("bucket_display_name"));
                        // Rows without a bucket id or name are skipped and are left out of
                        // totalCount too.
                        if (string != null && string2 != null) {
                            // The first row of a bucket creates its entry with count 1 and records
                            // the id once, in query order. Later rows only increment the count.
                            // For example, three photos in one bucket give one id in bucketIds, a
                            // count of 3, and add 3 to totalCount.
                            if (map.get(string) == null) {
                                AlbumInfo info = new AlbumInfo();
                                info.displayName = string2;
                                info.count = 1;
                                map.put(string, info);
                                arrayList.add(string);
                            } else {
                                map.get(string).count++;
                            }
                            albumData.totalCount++;
                        }
                    }
                    // Sorting happens before the null is inserted, so the comparator only ever
                    // compares real bucket ids.
                    Collections.sort(arrayList, new ByNameComparator(albumData));
                    // Index 0 becomes the all-items row that AlbumAdapter draws from totalCount.
                    arrayList.add(0, null);
                    cursorQuery.close();
                }
                // This is posted even when the query returned null, so the progress bar is hidden
                // in that case as well, over an empty catalog.
                albumsActivity.uiHandler.post(new AlbumLoaderTask(albumsActivity, 1));
                break;
            // Any taskId other than 0 runs the UI step.
            default:
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
