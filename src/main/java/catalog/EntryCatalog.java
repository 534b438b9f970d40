/*
 * Keeps one process-wide catalog that callers reach through get(). Its fields are public and
 * mutable, so all readers and writers share them directly, and only selectedBucketId is volatile
 * for reads across threads.
 */
package catalog;

import com.pridatix.camera.AlbumInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Album data shared by AlbumsActivity and the gallery: the total item count, the bucket id chosen
 * last (null for all), the bucket ids in list order and their AlbumInfo by id.
 */
public final class EntryCatalog {
    private static final EntryCatalog instance = new EntryCatalog();

    public int totalCount;
    public volatile String selectedBucketId;
    public final ArrayList<String> bucketIds = new ArrayList<>();
    public final HashMap<String, AlbumInfo> entries = new HashMap<>();

    public static EntryCatalog get() {
        return instance;
    }
}
