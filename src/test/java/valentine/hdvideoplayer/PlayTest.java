/*
 * Follows a tap on a video row into playback, checking the intent the row starts, the play
 * recorded in last views, and how VideoPlayerActivity moves through its list as each video
 * completes. Other tests cover the next-video switch, an empty list, the player's menu button,
 * handing the file to another app when the built-in viewer is off, and the toasts
 * MyUtils.openVideo shows when it cannot open a file.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import valentine.hdvideoplayer.database.MyProvider;
import valentine.hdvideoplayer.model.Track;
import valentine.hdvideoplayer.player_video.VideoPlayerActivity;
import valentine.hdvideoplayer.utils.MyUtils;

public class PlayTest extends AppTest {

    @Test
    public void aTapPlaysTheListFromThatRowThenTheNextAndRecordsThePlay() throws Exception {
        video("v", "One", 1000, 0);
        File two = video("v", "Two", 1000, 0);
        File three = video("v", "Three", 1000, 0);
        // The tap is on row 1, Two, so EXTRA_POSITION is 1 while EXTRA_VIDEOS holds all three.
        click(rows(home(), 3), 1);

        Intent intent = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Track> videos = intent.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(3, videos.size());
        assertEquals(1, intent.getIntExtra("EXTRA_POSITION", -1));
        // Polled, since the play may be recorded after the tap returns; the record holds only the
        // tapped video's id.
        waitFor(() -> column(MyProvider.LAST_VIEW_URI, "track_id", null).equals(Collections.singletonList(videos.get(1).getId())));

        VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(two.getAbsolutePath(), video.getVideoPath());
        // Calling the completion listener ends Two: the player moves on to Three and keeps
        // running; after the last one it finishes.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(three.getAbsolutePath(), video.getVideoPath());
        assertFalse(player.isFinishing());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void thePlayerStopsAtTheEndWithTheSwitchOffOrWithNothingToPlay() throws Exception {
        video("v", "One", 1000, 0);
        video("v", "Two", 1000, 0);
        click(rows(home(), 2), 0);
        Intent intent = nextStarted();

        // With the switch off, the first completion finishes the player although a second video
        // follows.
        BaseActivity.isSwitchNextVideo = false;
        VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
        shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // The same intent with an empty list finishes the player as soon as it starts.
        intent.putParcelableArrayListExtra("EXTRA_VIDEOS", new ArrayList<Track>());
        assertTrue(start(VideoPlayerActivity.class, intent).isFinishing());
    }

    @Test
    public void thePlayersMenuButtonOpensTheMenuForTheVideoPlaying() throws Exception {
        video("v", "One", 1000, 0);
        click(rows(home(), 1), 0);
        VideoPlayerActivity player = start(VideoPlayerActivity.class, nextStarted());

        click(player.findViewById(R.id.menuButton));
        Intent menu = nextStarted();
        assertEquals(MenuActivitymain.class.getName(), menu.getComponent().getClassName());
        assertEquals("One", menu.<Track>getParcelableExtra("EXTRA_TRACK").getName());
        // The flag the menu reads to hide its Open video entry.
        assertTrue(menu.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false));
    }

    @Test
    public void withTheBuiltInViewerOffATapHandsTheFileToAnotherApp() throws Exception {
        BaseActivity.isBuiltInVideoViewer = false;
        File one = video("v", "One", 1000, 0);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(one), "video/mp4");
        // Registering an app for this exact intent lets the tap resolve; filterEquals then checks
        // the action, data and type of what was started.
        installAppFor(view);
        click(rows(home(), 1), 0);

        assertTrue(view.filterEquals(nextStarted()));
        waitFor(() -> column(MyProvider.LAST_VIEW_URI, "track_id", null).size() == 1);
    }

    @Test
    public void openingAFileSaysWhyItCannot() throws Exception {
        // An empty path and a missing file both give File not found; an existing file that no app
        // can view gives the other toast, and nothing is started.
        MyUtils.openVideo(app, "");
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        MyUtils.openVideo(app, new File(tmp.getRoot(), "gone.mp4").getPath());
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        MyUtils.openVideo(app, video("v", "One", 1000, 0).getPath());
        assertEquals("No app can play this file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
