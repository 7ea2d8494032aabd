/*
 * Drives the favorites flows as a user would: from a row's menu into MoveToPlaylistActivity,
 * through MakePlaylistActivity for a new playlist, and back through activity results, then checks
 * the Favorites page, the favorites table and MyApp's favorite map. Activities the app starts are
 * rebuilt from the intent it sent, via nextStarted or the recorded start-for-result request, and
 * results are delivered by hand with receiveResult. Moving a favorite between playlists, removing
 * it after a confirm dialog and reloading the map at startup are covered too.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import valentine.hdvideoplayer.app.MyApp;
import valentine.hdvideoplayer.database.MyProvider;
import valentine.hdvideoplayer.database.MySql;
import valentine.hdvideoplayer.model.Track;
import valentine.hdvideoplayer.player_video.VideoPlayerActivity;

public class FavoritesTest extends AppTest {

    /**
     * The menu of the Videos page's row at position.
     */
    private MenuActivitymain videoMenu(HomeActivity home, int count, int position) {
        // Clicks the row's own menu button; the menu activity is then built from the recorded
        // intent.
        click(rows(home, count).getChildAt(position).findViewById(R.id.menuButton));
        return start(MenuActivitymain.class, nextStarted());
    }

    @Test
    public void aVideoAddedToANewPlaylistShowsOnTheFavoritesPageAndPlays() throws Exception {
        video("v", "One", 61_000, 0);
        HomeActivity home = home();
        click(videoMenu(home, 1, 0).findViewById(R.id.menuAddToFavorite));
        MoveToPlaylistActivity move = start(MoveToPlaylistActivity.class, nextStarted());

        click(move.findViewById(R.id.newButton));
        ShadowActivity.IntentForResult request = shadowOf(move).getNextStartedActivityForResult();
        MakePlaylistActivity make = start(MakePlaylistActivity.class, request.intent);
        ((EditText) make.findViewById(R.id.titleEdit)).setText("  Road ");
        click(make.findViewById(R.id.ok));
        assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());
        // Hands make's result intent to move as the answer to its request, the step Android takes
        // when make finishes.
        shadowOf(move).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(make).getResultIntent());
        // Picks the new playlist, the only row, which adds the track and finishes move.
        click(rows(move, 1), 0);
        waitFor(move::isFinishing);
        assertEquals("One added to favorites", ShadowToast.getTextOfLatestToast());

        click(home.findViewById(R.id.favorites));
        View row = rows(home, 1).getChildAt(0);
        assertEquals("One", text(row, R.id.title));
        assertEquals("Road", text(row, R.id.titlePublishedAt));
        // 61_000 ms is 61 seconds, one minute and one second, so the duration reads "01:01".
        assertEquals("01:01", text(row, R.id.time));
        click((AbsListView) home.findViewById(R.id.grid), 0);
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The list sent to the player starts with the clicked favorite.
        assertEquals("One", play.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS").get(0).getName());
    }

    @Test
    public void aBlankPlaylistNameIsRefusedAndOkAddsToNoPlaylist() throws Exception {
        video("v", "One", 1000, 0);
        click(videoMenu(home(), 1, 0).findViewById(R.id.menuAddToFavorite));
        MoveToPlaylistActivity move = start(MoveToPlaylistActivity.class, nextStarted());

        // Built from a plain intent outside move, since the blank name must be refused before any
        // result exists.
        MakePlaylistActivity make = start(MakePlaylistActivity.class, new Intent(app, MakePlaylistActivity.class));
        ((EditText) make.findViewById(R.id.titleEdit)).setText("   ");
        click(make.findViewById(R.id.ok));
        // "   " trims to empty, so the screen shows a toast and stays open.
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());

        // Ok in move with no playlist picked stores the favorite under an empty playlist name.
        click(move.findViewById(R.id.ok));
        waitFor(move::isFinishing);
        assertEquals(Collections.singletonList(""), column(MyProvider.FAVORITE_URI, "playlist_name", null));
    }

    @Test
    public void aFavoriteMovesToAnotherPlaylistAndIsRemovedAfterConfirmation() throws Exception {
        video("v", "One", 1000, 0);
        HomeActivity home = home();
        // Takes the Track the menu received, which addToPlaylist then saves into playlist A
        // directly through MySql.
        Track track = videoMenu(home, 1, 0).getIntent().getParcelableExtra("EXTRA_TRACK");
        MySql.createPlaylist(app, "A");
        MySql.createPlaylist(app, "B");
        MySql.addToPlaylist(app, track, "A");
        click(home.findViewById(R.id.favorites));
        click(rows(home, 1).getChildAt(0).findViewById(R.id.menuButton));
        Intent menuIntent = nextStarted();
        // A menu opened from the Favorites page carries the row's playlist, and such a menu hides
        // Add to favorite.
        assertEquals("A", menuIntent.getStringExtra("EXTRA_PLAYLIST_NAME"));
        MenuActivitymain menu = start(MenuActivitymain.class, menuIntent);
        assertEquals(View.GONE, menu.findViewById(R.id.menuAddToFavorite).getVisibility());

        click(menu.findViewById(R.id.moveFavorite));
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        MoveToOtherPlaylistActivity other = start(MoveToOtherPlaylistActivity.class, request.intent);
        assertEquals(Arrays.asList("A", "B"), titles(rows(other, 2)));
        // Position 1 is B, since the playlists are listed A then B.
        click((AbsListView) other.findViewById(R.id.grid), 1);
        waitFor(other::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals(Collections.singletonList("B"), column(MyProvider.FAVORITE_URI, "playlist_name", null));
        // Delivers OK to the menu, which must then finish as well.
        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());

        // Reuses the menu intent with playlist B, where the favorite now is, to test removal.
        MenuActivitymain inB = start(MenuActivitymain.class, menuIntent.putExtra("EXTRA_PLAYLIST_NAME", "B"));
        click(inB.findViewById(R.id.menuRemoveToFavorite));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Removal completes asynchronously, so the table and then the map are polled until the
        // track is gone.
        waitFor(() -> column(MyProvider.FAVORITE_URI, "track_id", null).isEmpty());
        waitFor(() -> !MyApp.getInstance().isFavorite(track));
    }

    @Test
    public void theMenuKnowsAVideoSavedBeforeARestart() throws Exception {
        video("v", "One", 1000, 0);
        video("v", "Two", 1000, 0);
        // A favorite row written straight to the table, as if saved in an earlier run.
        ContentValues saved = new ContentValues();
        saved.put("track_id", "1");
        saved.put("type", "media");
        saved.put("playlist_name", "");
        app.getContentResolver().insert(MyProvider.FAVORITE_URI, saved);

        HomeActivity home = home();
        // Waits for HomeActivity's background reload to put track id "1" into the map before any
        // menu is opened.
        waitFor(() -> MyApp.getInstance().isFavoriteChannel("1"));
        MenuActivitymain savedMenu = videoMenu(home, 2, 0);
        // The first row is expected to be the saved track, so its menu offers removal, while the
        // second row's menu offers adding.
        assertEquals(View.VISIBLE, savedMenu.findViewById(R.id.menuRemoveToFavorite).getVisibility());
        assertEquals(View.GONE, savedMenu.findViewById(R.id.menuAddToFavorite).getVisibility());
        assertEquals(View.VISIBLE, videoMenu(home, 2, 1).findViewById(R.id.menuAddToFavorite).getVisibility());
    }
}
