/*
 * Drives MyProvider through the ContentResolver for its three tables, favorites, playlists and
 * last views, using each table URI and item URIs made by appending an id. The asserted results
 * show which column an item id matches for each operation and which MIME type each URI reports.
 * They also show that playlist names stay unique and that paths the provider does not know are
 * rejected.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import valentine.hdvideoplayer.database.MyProvider;

public class MyProviderTest extends AppTest {

    /**
     * Returns the new row's URI, or null when the provider refuses the row, as at 250.
     */
    private Uri insert(Uri uri, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return app.getContentResolver().insert(uri, values);
    }

    /**
     * No selection is passed, so only the URI picks the rows; returns how many changed.
     */
    private int set(Uri uri, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return app.getContentResolver().update(uri, values, null, null);
    }

    private static Uri one(Uri uri, long id) {
        return ContentUris.withAppendedId(uri, id);
    }

    @Test
    public void favoritesAnswerForAllRowsAndForOne() {
        ContentResolver resolver = app.getContentResolver();
        // The first row gets _id 1 and the second 2, while their track_id values are 7 and 8.
        assertEquals(1, ContentUris.parseId(insert(MyProvider.FAVORITE_URI, "track_id", "7")));
        insert(MyProvider.FAVORITE_URI, "track_id", "8");

        assertEquals(Arrays.asList("7", "8"), column(MyProvider.FAVORITE_URI, "track_id", "_id"));
        // Favorite item URIs match _id when queried (2 gives track 8) but track_id when updated or
        // deleted (7 and 8 here).
        assertEquals(Collections.singletonList("8"), column(one(MyProvider.FAVORITE_URI, 2), "track_id", null));
        assertEquals(1, set(one(MyProvider.FAVORITE_URI, 7), "track_name", "Seven"));
        assertEquals(Arrays.asList("Seven", null), column(MyProvider.FAVORITE_URI, "track_name", "_id"));
        assertEquals(1, resolver.delete(one(MyProvider.FAVORITE_URI, 8), null, null));
        assertEquals(Collections.singletonList("7"), column(MyProvider.FAVORITE_URI, "track_id", null));
        // Each table URI reports a dir type and each item URI an item type.
        assertEquals("vnd.android.cursor.dir/vnd.exampledev.all_favorite", resolver.getType(MyProvider.FAVORITE_URI));
        assertEquals("vnd.android.cursor.item/vnd.exampledev.single_favorite", resolver.getType(one(MyProvider.FAVORITE_URI, 7)));
    }

    @Test
    public void playlistsAnswerForAllRowsAndForOneAndKeepNamesUnique() {
        ContentResolver resolver = app.getContentResolver();
        insert(MyProvider.PLAYLIST_URI, "playlist_name", "Road");
        insert(MyProvider.PLAYLIST_URI, "playlist_name", "Home");
        // A second playlist named Road is refused, and insert gives null.
        assertNull(insert(MyProvider.PLAYLIST_URI, "playlist_name", "Road"));

        // Playlist item URIs match _id for query, update and delete alike: 2 is Home, 1 is Road,
        // renamed Trip.
        assertEquals(Collections.singletonList("Home"), column(one(MyProvider.PLAYLIST_URI, 2), "playlist_name", null));
        assertEquals(1, set(one(MyProvider.PLAYLIST_URI, 1), "playlist_name", "Trip"));
        assertEquals(1, resolver.delete(one(MyProvider.PLAYLIST_URI, 2), null, null));
        assertEquals(Collections.singletonList("Trip"), column(MyProvider.PLAYLIST_URI, "playlist_name", null));
        assertEquals("vnd.android.cursor.dir/vnd.exampledev.all_playlist", resolver.getType(MyProvider.PLAYLIST_URI));
        assertEquals("vnd.android.cursor.item/vnd.exampledev.single_playlist", resolver.getType(one(MyProvider.PLAYLIST_URI, 1)));
    }

    @Test
    public void lastViewsAnswerForAllRowsAndForOne() {
        ContentResolver resolver = app.getContentResolver();
        insert(MyProvider.LAST_VIEW_URI, "track_id", "7");
        insert(MyProvider.LAST_VIEW_URI, "track_id", "8");

        // Last views match _id on query (2 gives 8) and on update (1 is the row with track 7), but
        // track_id on delete (8).
        assertEquals(Collections.singletonList("8"), column(one(MyProvider.LAST_VIEW_URI, 2), "track_id", null));
        assertEquals(1, set(one(MyProvider.LAST_VIEW_URI, 1), "other", "x"));
        assertEquals(Arrays.asList("x", null), column(MyProvider.LAST_VIEW_URI, "other", "_id"));
        assertEquals(1, resolver.delete(one(MyProvider.LAST_VIEW_URI, 8), null, null));
        assertEquals(Collections.singletonList("7"), column(MyProvider.LAST_VIEW_URI, "track_id", null));
        assertEquals("vnd.android.cursor.dir/vnd.exampledev.all_last_view", resolver.getType(MyProvider.LAST_VIEW_URI));
        assertEquals("vnd.android.cursor.item/vnd.exampledev.single_last_view", resolver.getType(one(MyProvider.LAST_VIEW_URI, 1)));
    }

    @Test
    public void anUnknownUriIsRefused() {
        ContentResolver resolver = app.getContentResolver();
        // A path under the provider's URI that it does not know: all five operations throw
        // IllegalArgumentException.
        Uri unknown = Uri.withAppendedPath(MyProvider.CONTENT_URI, "table_other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> insert(unknown, "track_id", "7"));
        assertThrows(IllegalArgumentException.class, () -> set(unknown, "track_id", "7"));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }
}
