/*
 * Launcher screen that swaps pages into R.id.container. The Videos, Folders and Favorites buttons
 * and the search field each build a fragment and hand it to changePage, while Settings opens its
 * own activity. On creation it also starts a background reload of MyApp's favorite map from the
 * favorites table, so menus opened later can tell saved tracks apart. The Videos page is added
 * only on a first start; after a recreation the fragment manager restores whichever page was
 * showing.
 */
package valentine.hdvideoplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import valentine.hdvideoplayer.app.MyApp;
import valentine.hdvideoplayer.app.SettingsActivity;
import valentine.hdvideoplayer.database.MyProvider;
import valentine.hdvideoplayer.fragment.FavoriteMedia;
import valentine.hdvideoplayer.fragment.MainCategories;
import valentine.hdvideoplayer.fragment.SearchMedia;
import valentine.hdvideoplayer.fragment.VideoMedia;
import valentine.hdvideoplayer.view.MyAutoCompleteTextView;

/**
 * Launcher screen: a search field, the page buttons and the container that shows the page.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so showGoogleInterstitial can be called without an activity reference; each onCreate
	 * replaces it with an ad bound to the newest HomeActivity.
	 */
	private static InterstitialAd sInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		sInterstitialAd = new InterstitialAd(this);
		findViewById(R.id.videos).setOnClickListener(this);
		findViewById(R.id.folders).setOnClickListener(this);
		findViewById(R.id.favorites).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
		MyAutoCompleteTextView search = (MyAutoCompleteTextView) findViewById(R.id.search);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false so the field keeps its default handling; only
				// the search key opens a results page for the typed text.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
				changePage(SearchMedia.newInstance(v.getText().toString()));
				return true;
			}
		});
		loadFavoriteMap();
		// Skipped after recreation because the restored fragment is already in the container, and
		// replacing it would drop the page the user was on.
		if (savedInstanceState == null) {
			changePage(new VideoMedia());
		}
	}

	/**
	 * Fills MyApp's favorite map from the favorites table, so the menu knows the saved tracks
	 * after a restart.
	 */
	private void loadFavoriteMap() {
		// Runs off the main thread because the provider query blocks; the map is cleared first so
		// a favorite deleted since the last load does not linger.
		new Thread(new Runnable() {
			public void run() {
				Cursor cursor = getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{"track_id", "type"}, null, null, null);
				MyApp.getInstance().clearFavoriteMap();
				while (cursor.moveToNext()) {
					MyApp.getInstance().addToFavoriteMap(cursor.getString(0), cursor.getString(1));
				}
				cursor.close();
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.videos:
				changePage(new VideoMedia());
				break;
			case R.id.folders:
				changePage(new MainCategories());
				break;
			case R.id.favorites:
				changePage(new FavoriteMedia());
				break;
			case R.id.settings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
		}
	}

	private void changePage(Fragment fragment) {
		// replace, not add, so the container holds only the new page and the old one is removed.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	public static void showGoogleInterstitial() {
		if (sInterstitialAd != null && sInterstitialAd.isLoaded()) {
			sInterstitialAd.show();
		}
	}
}
