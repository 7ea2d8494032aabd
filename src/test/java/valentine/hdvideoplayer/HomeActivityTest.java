/*
 * Checks the Videos page that HomeActivity opens on. It expects a ListView row per video with
 * title, duration, date and a menu button, and one content observer on the external video URI
 * after the page is reopened twice.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

public class HomeActivityTest extends AppTest {

    @Test
    public void opensOnVideosWithARowForEachVideo() throws Exception {
        video("cats", "My cat", 125_000, 1_700_000_000L);
        video("dogs", "Dog", 3_725_000, 0);

        AbsListView list = rows(home(), 2);

        assertTrue(list instanceof ListView);
        assertEquals(Arrays.asList("My cat", "Dog"), titles(list));
        View row = list.getChildAt(0);
        // 125_000 ms is 2 min 5 s, shown as padded minutes and seconds; at 33, 3_725_000 ms is 1 h
        // 2 min 5 s, with the hour unpadded in front.
        assertEquals("Duratation: 02:05", text(row, R.id.time));
        assertEquals("Date: 2023-11-14", text(row, R.id.titlePublishedAt));
        assertEquals("Duratation: 1:02:05", text(list.getChildAt(1), R.id.time));
        assertTrue(row.findViewById(R.id.menuButton) instanceof ImageButton);
    }

    @Test
    public void aVideosPageOpenedAgainLetsTheLastOnesCursorGo() throws Exception {
        video("cats", "My cat", 125_000, 0);
        HomeActivity home = home();
        rows(home, 1);
        click(home.findViewById(R.id.videos));
        rows(home, 1);
        click(home.findViewById(R.id.videos));
        rows(home, 1);

        // Three loads of the page leave one observer, so the earlier pages' registrations are gone
        // by now.
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());
    }
}
