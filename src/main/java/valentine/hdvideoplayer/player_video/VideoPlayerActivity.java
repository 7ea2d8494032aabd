/*
 * Player screen that takes a list of tracks and a start index from its intent and plays them one
 * after another in a VideoView. Each completion either advances the index and calls play again or,
 * when the switch-to-next setting is off or the list is exhausted, closes the screen. The menu
 * button opens MenuActivitymain for the track now playing.
 */
package valentine.hdvideoplayer.player_video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import java.io.Serializable;
import java.util.ArrayList;

import valentine.hdvideoplayer.BaseActivity;
import valentine.hdvideoplayer.MenuActivitymain;
import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.model.Track;

/**
 * Plays EXTRA_VIDEOS from EXTRA_POSITION, and the next one at the end while the switch to next
 * video setting is on.
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

	private ArrayList<Track> mVideos;
	private int mPosition;
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideos = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
		mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
		// An absent or empty list ends the screen before any layout is set, so play never indexes
		// into an empty list.
		if (mVideos == null || mVideos.isEmpty()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_video_player);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setOnCompletionListener(this);
		findViewById(R.id.menuButton).setOnClickListener(this);
		play();
	}

	private void play() {
		Track track = mVideos.get(mPosition);
		setTitle(track.getTitle());
		mVideoView.setVideoPath(track.getPath());
		mVideoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// With three videos, finishing the one at index 2 gives 2 + 1 < 3 false, so the screen
		// closes instead of moving on.
		if (isSwitchNextVideo && mPosition + 1 < mVideos.size()) {
			mPosition++;
			play();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		// The cast selects the Serializable overload of putExtra for the current track;
		// EXTRA_IS_FROM_PLAYER marks the request as coming from the player.
		startActivity(new Intent(this, MenuActivitymain.class)
				.putExtra("EXTRA_TRACK", (Serializable) mVideos.get(mPosition))
				.putExtra("EXTRA_IS_FROM_PLAYER", true));
	}
}
