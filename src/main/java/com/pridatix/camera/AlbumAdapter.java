/*
 * Shows the album list as RecyclerView rows, reading bucket ids, per-bucket entries and a total
 * count from an EntryCatalog. getItemCount is the size of bucketIds. onBindViewHolder turns a
 * position into a title and a count: row 0 is an all-items row whose title depends on displayMode,
 * and every other row looks its bucket id up in the entries map. The activity and catalog fields
 * must be set before the list first asks for items, since both methods read them without checks.
 */
package com.pridatix.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import catalog.EntryCatalog;

public final class AlbumAdapter extends RecyclerView.Adapter {
    public AlbumsActivity activity;
    /**
     * 0 gives row 0 the all-photos title; any other value gives the all-videos title.
     */
    public int displayMode;
    public EntryCatalog albumData;

    // Number of albums, including the "all" entry at position 0.
    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return this.albumData.bucketIds.size();
    }

    // Binds the album title and item count; position 0 shows the total.
    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
        EntryCatalog data = this.albumData;
        AlbumsActivity albumsActivity = this.activity;
        String string;
        // Row 0 never touches entries, because its slot in bucketIds holds null; its count is the
        // catalog total instead.
        if (i == 0) {
            if (this.displayMode == 0) {
                string = albumsActivity.getResources().getString(R.string.all_photos);
            } else {
                string = albumsActivity.getResources().getString(R.string.all_videos);
            }
            albumViewHolder.title.setText(string);
            // totalCount is the number of items across all albums.
            albumViewHolder.count.setText(Integer.toString(data.totalCount));
            return;
        }
        String bucketId = data.bucketIds.get(i);
        // The loader adds each id to bucketIds only together with its entry, so info is not null
        // for positions from 1 on.
        AlbumInfo info = data.entries.get(bucketId);
        albumViewHolder.title.setText(info.displayName);
        albumViewHolder.count.setText(Integer.toString(info.count));
    }

    // Creates an album row holder.
    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_item, viewGroup, false);
        AlbumViewHolder albumViewHolder = new AlbumViewHolder(inflate);
        albumViewHolder.title = inflate.findViewById(R.id.album_title);
        albumViewHolder.count = inflate.findViewById(R.id.album_count);
        albumViewHolder.icon = inflate.findViewById(R.id.album_icon);
        return albumViewHolder;
    }
}
