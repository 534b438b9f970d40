/*
 * Drives the photo and video gallery, the albums screen and the tap-to-edit path against
 * FakeMediaStore, a content provider registered under the "media" authority so the app's
 * MediaStore calls land in an in-memory SQLite table. Rows go straight into that table through
 * add; each test then builds an activity, lets its background loading finish through waitFor,
 * which pumps the main looper, and inspects the adapter or the intents it starts. The album choice
 * travels between screens through EntryCatalog.get().selectedBucketId, which setUp clears so no
 * test sees another's selection. Media files live in the cache directory, and a tapped photo is
 * copied to original.jpg in the files directory.
 */
package com.pridatix.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import catalog.EntryCatalog;

/** The gallery and albums, over a media store kept in an in-memory table. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The "media" provider: images (media_type 1) and videos (3) in one table, files on disk. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * The table the provider and the tests share; tests read and write it directly to set up
         * rows and to check results.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database, so each provider instance starts with an
            // empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                    + " date_added INTEGER, media_type INTEGER, relative_path TEXT, _display_name TEXT, is_pending INTEGER)");
            return true;
        }

        static int type(Uri uri) {
            return uri.getPathSegments().get(1).equals("video") ? 3 : 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI's media type is prepended to the caller's selection, so image and video
            // queries share one table yet each sees only its own kind; the caller's arguments and
            // sort order pass through unchanged.
            return db.query("files", projection, "media_type = " + type(uri) + " AND " + selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Both columns are overwritten whatever the caller sent: the type follows the URI, and
            // the file path is built from _display_name inside the cache directory, which is where
            // openFile later reads and writes the bytes.
            values.put("media_type", type(uri));
            values.put("_data", new File(getContext().getCacheDir(), values.getAsString("_display_name")).getPath());
            // The new row id is appended to the request URI, giving the item URI that callers then
            // use for update, delete and openFile.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Selection and arguments are ignored; only the row whose id ends the URI is changed.
            return db.update("files", values, "_id = " + ContentUris.parseId(uri), null);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Like update, removes only the row whose id ends the URI and ignores the selection.
            return db.delete("files", "_id = " + ContentUris.parseId(uri), null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Looks up the row's _data path and opens that file in the requested mode, so reads
            // and writes through the provider touch the real file in the cache directory.
            try (Cursor c = db.query("files", new String[]{"_data"}, "_id = " + ContentUris.parseId(uri), null, null, null, null)) {
                return ParcelFileDescriptor.open(new File(c.moveToFirst() ? c.getString(0) : ""), ParcelFileDescriptor.parseMode(mode));
            }
        }
    }

    private Application app;
    private FakeMediaStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering under the "media" authority makes this instance the one the app reaches
        // through MediaStore URIs; the reference is kept so tests can reach its db.
        store = Robolectric.buildContentProvider(FakeMediaStore.class).create("media").get();
        // EntryCatalog.get() holds state shared across tests, so a bucket chosen in one test would
        // otherwise filter the next test's gallery.
        EntryCatalog.get().selectedBucketId = null;
    }

    /**
     * Inserts directly into the table, bypassing the provider's insert, so the media_type and
     * _data given here are kept as they are. The file holds its own name as its content, which
     * lets a copy be recognised by its bytes, and the bucket id is the display name prefixed with
     * "id-", e.g. "Camera" becomes "id-Camera". Returns the row id.
     */
    private long add(String name, String bucket, int mediaType, long date) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes());
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("bucket_id", "id-" + bucket);
        v.put("bucket_display_name", bucket);
        v.put("media_type", mediaType);
        v.put("date_added", date);
        return store.db.insert("files", null, v);
    }

    /**
     * mediaType 0 asks for photos and 1 for videos, as the tests below show. When granted is false
     * no permission is set, so the activity requests one and waits for answerPermission.
     */
    private GalleryActivity gallery(int mediaType, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        }
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("mediaType", mediaType);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    /** Answers the gallery's permission request as the user would. */
    private static void answerPermission(GalleryActivity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting on the shadow application before delivering the result means any later
        // permission check by the activity agrees with the answer.
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Drops whatever was started so far, so the next getNextStartedActivity call in a test
        // sees only what follows the answer.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Runs the main looper while background threads work, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checked once up front so a condition that already holds costs no wait.
        boolean held = done.getAsBoolean();
        // At most 250 rounds of 20 ms, roughly five seconds; each round idles the main looper so
        // results that background threads post to it are delivered before the condition is checked
        // again.
        for (int i = 0; i < 250 && !held; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    private static List<Long> ids(GalleryActivity activity) {
        List<Long> ids = new ArrayList<>();
        // Items come in display order, so the list compares directly with the expected ids in
        // on-screen order.
        for (Object item : ((GalleryAdapter) activity.mediaList.getAdapter()).items) {
            ids.add(((TimestampedKey) item).id);
        }
        return ids;
    }

    private static void waitForIds(GalleryActivity activity, Long... expected) throws InterruptedException {
        waitFor(() -> ids(activity).equals(Arrays.asList(expected)));
    }

    private static void tap(RecyclerView list, int position) {
        // The list has no real window here, so it is measured and laid out at 480 by 800 to create
        // and bind view holders for the visible positions before one is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up 10 ms later at the child's centre, with no movement between, reads
        // to the list as a tap on that item.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it polled, since a captured
        // local has to be effectively final.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private File original() {
        // The destination the gallery copies a tapped photo to, as the tests below check.
        return new File(app.getFilesDir(), "original.jpg");
    }

    @Test
    public void galleryListsPhotosFiltersByAlbumAndEditsTappedPhoto() throws Exception {
        // Dates are chosen so the expected order, newest first (300, 200, 100), differs from
        // insertion order.
        long older = add("a.jpg", "Camera", 1, 100);
        long newest = add("b.png", "Trips", 1, 300);
        long middle = add("c.heic", "Camera", 1, 200);
        // This GIF is the newest image but is not expected in the list, and the video below is
        // left out of the photo gallery as well.
        add("d.gif", "Camera", 1, 400);
        add("e.mp4", "Camera", 3, 500);
        GalleryActivity activity = gallery(0, false);
        answerPermission(activity, true);
        waitForIds(activity, newest, middle, older);

        activity.findViewById(R.id.albums_button).performClick();
        Intent albums = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals(0, albums.getIntExtra("mediaType", -1));
        // The album screen's choice is simulated by setting the shared field; the gallery reloads
        // on the returned result even though it is RESULT_CANCELED, which leaves only the two
        // Camera photos.
        EntryCatalog.get().selectedBucketId = "id-Camera";
        shadowOf(activity).receiveResult(albums, Activity.RESULT_CANCELED, null);
        waitForIds(activity, middle, older);

        // Position 1 of the filtered list is older, a.jpg, so original.jpg must hold that name as
        // its bytes.
        tap(activity.mediaList, 1);
        Intent edit = waitForStart(activity);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("a.jpg", new String(Files.readAllBytes(original().toPath())));
        assertTrue(activity.editorOpened);
    }

    @Test
    public void tappedVideoOpensVideoEditorWithItsUri() throws Exception {
        add("a.jpg", "Camera", 1, 100);
        long video = add("v.mov", "Camera", 3, 200);
        // Gallery mode 1 lists only the video row, leaving the image out.
        GalleryActivity activity = gallery(1, true);
        waitForIds(activity, video);

        tap(activity.mediaList, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("uri").endsWith("/file/" + video));
        // busy stays set once the video editor has been started.
        assertTrue(activity.busy);
    }

    @Test
    public void deniedPermissionShowsMessageInsteadOfList() throws Exception {
        add("a.jpg", "Camera", 1, 100);
        GalleryActivity activity = gallery(0, false);
        answerPermission(activity, false);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.grid_message).getVisibility());
        assertEquals(View.GONE, activity.mediaList.getVisibility());
        assertFalse(activity.findViewById(R.id.albums_button).isEnabled());
        // No executor exists, so no background loading was begun after the denial.
        assertNull(activity.executor);
    }

    @Test
    public void failedCopyShowsMessageAndAllowsAnotherTap() throws Exception {
        long id = add("a.jpg", "Camera", 1, 100);
        File file = new File(app.getCacheDir(), "a.jpg");
        // With its file gone the row is still listed, but copying it fails.
        file.delete();
        GalleryActivity activity = gallery(0, true);
        waitForIds(activity, id);

        tap(activity.mediaList, 0);
        // The failed copy must clear busy; the second tap below depends on it.
        waitFor(() -> !activity.busy);
        assertEquals(app.getString(R.string.cannot_save_photo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(original().exists());

        // Restoring the file and tapping the same item again shows the failure left nothing
        // blocking a retry.
        Files.write(file.toPath(), "again".getBytes());
        tap(activity.mediaList, 0);
        assertEquals(EditActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
    }

    @Test
    public void heicPhotoIsConvertedToJpeg() throws Exception {
        long id = add("p.heic", "Camera", 1, 100);
        // JPEG bytes stored under a .heic name; the copy must end up as original.jpg and never as
        // original.heic, so the saved name follows the converted format.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "p.heic"))) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GalleryActivity activity = gallery(0, true);
        waitForIds(activity, id);

        tap(activity.mediaList, 0);
        waitForStart(activity);
        assertTrue(original().length() > 0);
        assertFalse(new File(app.getFilesDir(), "original.heic").exists());
    }

    @Test
    public void thumbnailIsCachedOnlyForTheItemItsHolderStillShows() throws Exception {
        long id = add("p.jpg", "Camera", 1, 100);
        GalleryActivity activity = gallery(0, true);
        waitForIds(activity, id);
        GalleryAdapter adapter = (GalleryAdapter) activity.mediaList.getAdapter();
        // The cache's holder is read as an LruCache keyed by row id, which lets the test see what
        // was stored.
        LruCache cache = (LruCache) adapter.thumbnailCache.holder;
        GalleryItemHolder holder = (GalleryItemHolder) adapter.createViewHolder(activity.mediaList, 0);
        adapter.bindViewHolder(holder, 0);
        Bitmap thumb = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);

        // The holder shows row id, so a task finishing for id + 1 is stale: nothing is cached and
        // the holder's bitmap stays null.
        new ThumbnailLoadTask(adapter, holder, id + 1, 0).onPostExecute(thumb);
        assertNull(cache.get(id + 1));
        assertNull(((BitmapDrawable) holder.thumbnail.getDrawable()).getBitmap());
        // The matching result is kept, and a second holder bound to the same position then shows
        // the very same bitmap, so it came from the cache.
        new ThumbnailLoadTask(adapter, holder, id, 0).onPostExecute(thumb);
        GalleryItemHolder other = (GalleryItemHolder) adapter.createViewHolder(activity.mediaList, 0);
        adapter.bindViewHolder(other, 0);
        assertEquals(thumb, ((BitmapDrawable) other.thumbnail.getDrawable()).getBitmap());
    }

    @Test
    public void capturedImageIsSavedToMediaStoreAndEdited() throws Exception {
        // The capturedImage extra points at a file already on disk; the gallery must store it as a
        // new media item and then open the editor.
        File photo = new File(app.getCacheDir(), "shot.jpg");
        Files.write(photo.toPath(), "shot".getBytes());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(app, GalleryActivity.class).putExtra("capturedImage", photo.getPath());
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();

        assertEquals(EditActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        // The row is found by its relative_path, Pictures/ plus the photo_dir_name string; its
        // _data file, named by the fake's insert, must hold the captured bytes, and is_pending
        // must read 0 once saving is done.
        try (Cursor c = store.db.rawQuery("SELECT _data, is_pending FROM files WHERE relative_path = ?",
                new String[]{"Pictures/" + app.getString(R.string.photo_dir_name)})) {
            assertTrue(c.moveToFirst());
            assertEquals("shot", new String(Files.readAllBytes(new File(c.getString(0)).toPath())));
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void albumsAreCountedSortedAndTapSelectsOneForTheGallery() throws Exception {
        // Seven rows: six images in three buckets and one video, which must not be counted.
        add("a.jpg", "zoo", 1, 1);
        long c1 = add("b.jpg", "Camera", 1, 2);
        long c2 = add("c.png", "Camera", 1, 3);
        add("d.jpg", "beach", 1, 4);
        add("e.heic", "beach", 1, 5);
        long c3 = add("f.jpg", "Camera", 1, 6);
        add("g.mp4", "movies", 3, 7);
        Intent intent = new Intent(app, AlbumsActivity.class).putExtra("mediaType", 0);
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, intent).setup().get();
        // The progress bar going away marks the end of the background counting.
        waitFor(() -> albums.progressBar.getVisibility() == View.GONE);

        String[] rows = new String[albums.adapter.getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            AlbumViewHolder holder = (AlbumViewHolder) albums.adapter.createViewHolder(albums.recyclerView, 0);
            albums.adapter.bindViewHolder(holder, i);
            rows[i] = holder.title.getText() + " " + holder.count.getText();
        }
        // Row 0 is the all-photos entry with the total of 6; the rest are sorted by name
        // regardless of case, which is why "beach" comes before "Camera" although "C" sorts before
        // "b" by character code. The heic file counts toward beach.
        assertArrayEquals(new String[]{app.getString(R.string.all_photos) + " 6", "beach 2", "Camera 3", "zoo 1"}, rows);

        // Under that order position 2 is Camera: 0 all photos, 1 beach, 2 Camera.
        tap(albums.recyclerView, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("id-Camera", EntryCatalog.get().selectedBucketId);
        assertTrue(albums.isFinishing());

        GalleryActivity gallery = gallery(0, true);
        // A fresh gallery picks up the stored choice and lists Camera's three photos newest first,
        // dates 6, 3, 2.
        waitForIds(gallery, c3, c2, c1);
    }
}
