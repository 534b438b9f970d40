/*
 * Builds the gallery list in two passes of one class. execute() gives the activity a new
 * single-thread executor and runs a mode 1 instance on it, which queries images or videos by file
 * extension and bucket and fills the items of a fresh mode 0 instance. That instance is posted to
 * the activity's handler, where it replaces the adapter's list, refreshes it and switches the grid
 * to state 1.
 */
package loader;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pridatix.camera.GalleryActivity;
import com.pridatix.camera.GalleryAdapter;
import com.pridatix.camera.TimestampedKey;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import catalog.EntryCatalog;

/**
 * Lists the gallery's media, newest first, only the album chosen in AlbumsActivity when there is
 * one. Mode 1 queries the media store on the activity's executor and posts a mode 0 loader, which
 * hands the list to the adapter on the UI thread.
 */
public final class GalleryPhotoLoader implements Runnable {
    public final int mode;
    public final GalleryActivity activity;
    public ArrayList<TimestampedKey> items;

    public GalleryPhotoLoader(int mode, GalleryActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public void execute() {
        // Each call replaces activity.executor, so the field always names the executor running the
        // newest load.
        activity.executor = Executors.newSingleThreadExecutor();
        activity.executor.execute(this);
    }

    @Override
    public void run() {
        if (mode == 0) {
            // Mode 0 only swaps in a list built by a mode 1 run; it queries nothing itself.
            GalleryAdapter adapter = (GalleryAdapter) activity.mediaList.getAdapter();
            adapter.items = items;
            adapter.notifyDataSetChanged();
            activity.showGridState(1);
            return;
        }
        Uri uri;
        ArrayList<String> args = new ArrayList<>();
        String selection;
        // The same extensions as AlbumLoaderTask counts.
        if (activity.isImageMode()) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = "(_data LIKE ? OR _data LIKE ? OR _data LIKE ?)";
            args.add("%.jpg");
            args.add("%.png");
            args.add("%.heic");
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            selection = "(_data LIKE ? OR _data LIKE ?)";
            args.add("%.mp4");
            args.add("%.mov");
        }
        String bucket = EntryCatalog.get().selectedBucketId;
        if (bucket != null) {
            // The bucket id is appended last to args to match the clause appended last to
            // selection, since the ? placeholders bind in order.
            selection += " AND bucket_id = ?";
            args.add(bucket);
        }
        GalleryPhotoLoader done = new GalleryPhotoLoader(0, activity);
        done.items = new ArrayList<>();
        // Only _id and _data are projected, read below as columns 0 and 1.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_id", "_data"}, selection,
                args.toArray(new String[0]), "date_added DESC");
        // A null cursor leaves the list empty, and that empty list is still posted.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The key is the lower-case file suffix, which tells ImageSaveTask a HEIC photo.
                String path = cursor.getString(1);
                TimestampedKey item = new TimestampedKey();
                item.id = cursor.getLong(0);
                // For example /x/IMG_1.HEIC gives .heic with the dot kept; the LIKE patterns
                // ensure a dot exists, and Locale.US keeps lower-casing independent of the device
                // language.
                item.suffix = path.substring(path.lastIndexOf('.')).toLowerCase(Locale.US);
                done.items.add(item);
            }
            cursor.close();
        }
        // A loader stopped by shutdownNow drops its list, so only the newest load is shown.
        if (!Thread.currentThread().isInterrupted())
            activity.handler.post(done);
    }
}
