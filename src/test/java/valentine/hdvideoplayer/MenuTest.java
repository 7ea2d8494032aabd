/*
 * Exercises MenuActivitymain, the per-video menu reached from the first Videos row's menu button
 * or from the player. Each test opens it through menu(), presses one entry and checks where the
 * result lands: the started intent, a toast, the dialog's text, the media rows, the favorites
 * rows, or whether the menu finishes. Delete and rename go through a confirmation dialog that
 * confirm() accepts.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import valentine.hdvideoplayer.database.MyProvider;
import valentine.hdvideoplayer.database.MySql;
import valentine.hdvideoplayer.model.Track;
import valentine.hdvideoplayer.player_video.VideoPlayerActivity;

public class MenuTest extends AppTest {

    private File one;

    /**
     * The menu of the first video's row on the Videos page.
     */
    private MenuActivitymain menu() throws Exception {
        // Kept in one so tests can delete the file or read its path; 61_000 ms is 1 min 1 s, which
        // the info dialog shows as 01:01.
        one = video("cats", "One", 61_000, 1_700_000_000L);
        video("dogs", "Dog", 1000, 0);
        // The click only records an intent; start builds the menu from it, so the menu carries the
        // first video's track.
        click(rows(home(), 2).getChildAt(0).findViewById(R.id.menuButton));
        return start(MenuActivitymain.class, nextStarted());
    }

    /**
     * Works on whichever dialog was shown most recently, so it must follow the click that opens
     * one.
     */
    private static AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }

    @Test
    public void aRowsMenuOpensTheVideosFolder() throws Exception {
        MenuActivitymain menu = menu();
        // The video was never added to favorites, so the add entry shows and the remove entry is
        // gone.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuAddToFavorite).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menuRemoveToFavorite).getVisibility());

        click(menu.findViewById(R.id.menuCategory));
        Intent intent = nextStarted();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity category = start(CategoryActivity.class, intent);
        assertEquals("cats", category.getTitle().toString());
        assertEquals(Collections.singletonList("One"), titles(rows(category, 1)));
    }

    @Test
    public void shareOpensAChooserOrSaysItCannot() throws Exception {
        MenuActivitymain menu = menu();
        click(menu.findViewById(R.id.menuShareLink));
        // No app is registered for a video send yet, so the menu toasts and finishes.
        assertEquals("Cannot share this video", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());

        // Once an app takes video sends, a new menu from the same intent starts a chooser.
        installAppFor(new Intent(Intent.ACTION_SEND).setType("video/*"));
        MenuActivitymain again = start(MenuActivitymain.class, menu.getIntent());
        click(again.findViewById(R.id.menuShareLink));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void openVideoPlaysItAndIsHiddenInThePlayersMenu() throws Exception {
        MenuActivitymain menu = menu();
        click(menu.findViewById(R.id.menuOpenVideo));
        Intent intent = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("One", intent.<Track>getParcelableArrayListExtra("EXTRA_VIDEOS").get(0).getName());
        assertTrue(menu.isFinishing());

        // The same intent flagged as coming from the player hides the Open video entry.
        Intent fromPlayer = new Intent(menu.getIntent()).putExtra("EXTRA_IS_FROM_PLAYER", true);
        View open = start(MenuActivitymain.class, fromPlayer).findViewById(R.id.menuOpenVideo);
        assertEquals(View.GONE, open.getVisibility());
    }

    @Test
    public void deleteAfterConfirmationRemovesTheFileItsRowAndItsFavorites() throws Exception {
        MenuActivitymain menu = menu();
        Track track = menu.getIntent().getParcelableExtra("EXTRA_TRACK");
        // A favorite row for the video, with an empty playlist name, lets the test see delete
        // remove it too.
        MySql.addToPlaylist(app, track, "");

        click(menu.findViewById(R.id.menuDelete));
        confirm();
        assertFalse(one.exists());
        assertEquals(Collections.singletonList("Dog"), column(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", null));
        assertTrue(column(MyProvider.FAVORITE_URI, "track_id", null).isEmpty());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aFailedDeleteSaysSoAndKeepsTheMenu() throws Exception {
        MenuActivitymain menu = menu();
        // Removing the file first makes the menu's delete fail: it toasts, stays open and both
        // media rows remain.
        one.delete();

        click(menu.findViewById(R.id.menuDelete));
        confirm();
        assertEquals("Cannot delete this file", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        assertEquals(2, column(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", null).size());
    }

    @Test
    public void infoShowsTheVideosDetails() throws Exception {
        click(menu().findViewById(R.id.menuInfo));
        assertEquals("Title: One\nPath: " + one.getAbsolutePath() + "\nDuration: 01:01\nDate: 2023-11-14\nFolder: cats",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void renameRetitlesTheVideoAndItsFavoritesAndRefusesABlankName() throws Exception {
        MenuActivitymain menu = menu();
        MySql.addToPlaylist(app, (Track) menu.getIntent().getParcelableExtra("EXTRA_TRACK"), "");

        click(menu.findViewById(R.id.menuEditFavorite));
        EditText name = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit);
        assertEquals("One", name.getText().toString());
        // Whitespace only counts as blank; the menu toasts and stays open, so its button can be
        // pressed again at 184.
        name.setText("  ");
        confirm();
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());

        click(menu.findViewById(R.id.menuEditFavorite));
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText("Uno");
        confirm();
        // Both stores are polled with waitFor, so the rename may finish after confirm returns; the
        // favorite's name and the media title must both change.
        waitFor(() -> column(MyProvider.FAVORITE_URI, "track_name", null).equals(Collections.singletonList("Uno")));
        waitFor(() -> column(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", null).equals(Arrays.asList("Uno", "Dog")));
        assertTrue(menu.isFinishing());
    }
}
