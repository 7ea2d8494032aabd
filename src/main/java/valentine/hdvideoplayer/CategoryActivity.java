package valentine.hdvideoplayer;

import android.os.Bundle;

import valentine.hdvideoplayer.fragment.MediaByCategory;
import valentine.hdvideoplayer.model.Track;

/**
 * The videos of one folder. The menu sends a Track whose id and title are the folder's name.
 */
public class CategoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Track track = getIntent().getParcelableExtra("EXTRA_TRACK");
		setTitle(track.getTitle());
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, MediaByCategory.newInstance(track.getId())).commit();
		}
	}
}
