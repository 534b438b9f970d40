package catalog;

import com.pridatix.camera.AlbumInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Album data shared by AlbumsActivity and the gallery, under the names its users read: b the
 * total item count, c the bucket id chosen last (null for all), d the bucket ids in list order,
 * e their AlbumInfo by id.
 */
public final class EntryCatalog {
    private static final EntryCatalog instance = new EntryCatalog();

    public int b;
    public volatile String c;
    public final ArrayList<String> d = new ArrayList<>();
    public final HashMap<String, AlbumInfo> e = new HashMap<>();

    public static EntryCatalog get() {
        return instance;
    }
}
