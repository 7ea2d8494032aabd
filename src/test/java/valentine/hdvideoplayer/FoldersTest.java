/*
 * Tests the Folders page: its spinner lists "All" followed by each media folder, picking one
 * filters the list, and a new HomeActivity restores the choice by folder name. Folder names arrive
 * in no fixed order, so tests find a folder's spinner position by its name instead of assuming it.
 * The last test checks that a folder load finishing after the user has left the page does not
 * replace the Videos page.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class FoldersTest extends AppTest {

    /**
     * The Folders page's spinner once it holds count entries.
     */
    private static Spinner openFolders(HomeActivity home, int count) {
        click(home.findViewById(R.id.folders));
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        // Waits because the names arrive from a loader; count includes the "All" entry.
        waitFor(() -> spinner.getCount() == count);
        return spinner;
    }

    @Test
    public void foldersPageShowsThePickedFolderAndRemembersIt() throws Exception {
        video("cats", "Cat", 1000, 0);
        video("dogs", "Dog", 1000, 0);
        video("dogs", "Puppy", 1000, 0);
        HomeActivity home = home();
        Spinner spinner = openFolders(home, 3);

        assertEquals("All", spinner.getItemAtPosition(0));
        assertEquals(new HashSet<>(Arrays.asList("cats", "dogs")),
                new HashSet<>(Arrays.asList(spinner.getItemAtPosition(1), spinner.getItemAtPosition(2))));
        // "All" shows every video: three rows from two folders.
        assertEquals(3, rows(home, 3).getCount());

        // Index 1 or 2, depending on the order the names came in.
        int dogs = spinner.getItemAtPosition(1).equals("dogs") ? 1 : 2;
        spinner.setSelection(dogs);
        waitFor(() -> titles(rows(home, 2)).equals(Arrays.asList("Dog", "Puppy")));

        // A fresh HomeActivity must reopen on the stored folder.
        HomeActivity again = home();
        Spinner restored = openFolders(again, 3);
        assertEquals(dogs, restored.getSelectedItemPosition());
        assertEquals(Arrays.asList("Dog", "Puppy"), titles(rows(again, 2)));
    }

    @Test
    public void thePickedFolderIsRememberedByNameAndAGoneOneFallsBackToAll() throws Exception {
        video("Family", "Party", 1000, 0);
        video("Concerts", "Live", 1000, 0);
        HomeActivity home = home();
        Spinner spinner = openFolders(home, 3);
        spinner.setSelection(Arrays.asList(spinner.getItemAtPosition(1), spinner.getItemAtPosition(2)).indexOf("Family") + 1);
        waitFor(() -> titles(rows(home, 1)).equals(Arrays.asList("Party")));

        video("Music", "Song", 1000, 0);
        // A fourth folder can shift the spinner positions, so the choice is checked by name: still
        // Family.
        assertEquals("Family", openFolders(home(), 4).getSelectedItem());

        // With Family's only video deleted its name is no longer listed, so the spinner falls back
        // to All.
        app.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "bucket_display_name = ?", new String[]{"Family"});
        assertEquals("All", openFolders(home(), 3).getSelectedItem());
    }

    @Test
    public void leavingTheFoldersPageBeforeItsFoldersArriveKeepsTheVideosPage() throws Exception {
        video("cats", "Cat", 1000, 0);
        HomeActivity home = home();
        rows(home, 1);
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are collected instead of run, so the folder load is still pending when
        // Videos is clicked.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        click(home.findViewById(R.id.folders));
        click(home.findViewById(R.id.videos));
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Running the held loads now delivers folders to a page that has already been left.
        loads.forEach(Runnable::run);

        assertEquals(Arrays.asList("Cat"), titles(rows(home, 1)));
    }
}
