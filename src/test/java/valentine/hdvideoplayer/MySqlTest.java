/*
 * Checks MySql's playlist operations against what MyProvider then holds: renaming, three ways of
 * removing a playlist, and storing a drag order that the Favorites page shows.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import valentine.hdvideoplayer.adapter.DragListAdapter;
import valentine.hdvideoplayer.database.MyProvider;
import valentine.hdvideoplayer.database.MySql;
import valentine.hdvideoplayer.model.Track;

public class MySqlTest extends AppTest {

    /**
     * Builds a media Track and files it in the playlist; the assertion stops the test if the add
     * fails.
     */
    private void add(String id, String title, String playlist) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setType("media");
        assertTrue(MySql.addToPlaylist(app, track, playlist));
    }

    @Test
    public void renamingAPlaylistRenamesItForItsVideos() {
        MySql.createPlaylist(app, "Road");
        add("1", "One", "Road");

        assertTrue(MySql.renamePlaylist(app, "Road", "Trip"));
        assertEquals(Collections.singletonList("Trip"), column(MyProvider.PLAYLIST_URI, "playlist_name", null));
        assertEquals(Collections.singletonList("Trip"), column(MyProvider.FAVORITE_URI, "playlist_name", null));
        // An empty new name is refused.
        assertFalse(MySql.renamePlaylist(app, "Trip", ""));
    }

    @Test
    public void aDeletedPlaylistTakesItsVideosOrLeavesThemWithoutAPlaylist() {
        for (String name : new String[]{"A", "B", "C"}) {
            MySql.createPlaylist(app, name);
            add(name, "Video " + name, name);
        }

        // A and B go together with their videos, while C's video stays behind with an empty
        // playlist name; a second removal of C returns false once it is gone.
        assertTrue(MySql.removePlaylist(app, "A"));
        assertTrue(MySql.deletePlaylist(app, "B"));
        assertTrue(MySql.removePlaylistWithoutElements(app, "C"));
        assertTrue(column(MyProvider.PLAYLIST_URI, "playlist_name", null).isEmpty());
        assertEquals(Collections.singletonList("C"), column(MyProvider.FAVORITE_URI, "track_id", null));
        assertEquals(Collections.singletonList(""), column(MyProvider.FAVORITE_URI, "playlist_name", null));
        assertFalse(MySql.removePlaylistWithoutElements(app, "C"));
    }

    @Test
    public void aDroppedOrderIsStoredAndShownOnTheFavoritesPage() throws Exception {
        MySql.createPlaylist(app, "Road");
        for (String title : new String[]{"One", "Two", "Three"}) {
            add(title, title, "Road");
        }
        Cursor cursor = app.getContentResolver().query(MyProvider.FAVORITE_URI, null, "playlist_name = ?", new String[]{"Road"}, "position_playlist");
        DragListAdapter adapter = new DragListAdapter(app, R.layout.row_add_to_playlist, cursor, new String[]{"track_name"}, new int[]{R.id.title}, 0);

        // Moves row 0 (One) to index 2, so the adapter order becomes Two, Three, One before
        // anything is stored.
        adapter.drop(0, 2);
        Cursor dropped = (Cursor) adapter.getItem(2);
        assertEquals("One", dropped.getString(dropped.getColumnIndex("track_name")));
        // Writes that order back for Road; the Favorites page then lists the videos in it.
        MySql.setNewPosition(app, adapter.getDragModel(), "Road");
        HomeActivity home = home();
        click(home.findViewById(R.id.favorites));
        // The page's three rows follow the stored positions, not the insertion order.
        assertEquals(Arrays.asList("Two", "Three", "One"), titles(rows(home, 3)));
    }
}
