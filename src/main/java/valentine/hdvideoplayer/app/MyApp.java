/*
 * Application subclass that sets up shared state at start-up. It creates one image loader, copies
 * saved settings into BaseActivity statics, and holds an in-memory map of favorite ids to their
 * type. getInstance returns null until onCreate has run initState. The video volume is read from
 * default preferences and written back to them, defaulting to 100.
 */
package valentine.hdvideoplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

import valentine.hdvideoplayer.BaseActivity;
import valentine.hdvideoplayer.model.Constant;
import valentine.hdvideoplayer.model.Track;
import valentine.hdvideoplayer.utils.MyImageUtil;
import valentine.hdvideoplayer.utils.MyUtils;

public class MyApp extends Application {

	/**
	 * Keyed by track or channel id, with the value being the type. Track ids and channel ids share
	 * one key space.
	 */
	private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();
	private static MyApp instance;

	private MyImageUtil mMyImageUtil;

	@Override
	public void onCreate() {
		super.onCreate();
		initState();

	}

	@Override
	protected void attachBaseContext(Context base) {

		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files can be loaded by the time
		// initState runs.
		MultiDex.install(this);

	}

	public MyImageUtil getMyImageUtil() {

		return mMyImageUtil;

	}

	private void initState() {

		instance = this;
		mMyImageUtil = new MyImageUtil(MyApp.this);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		BaseActivity.isBuiltInVideoViewer = pref.getBoolean("main_video_viewer", true);
		BaseActivity.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);
		BaseActivity.isPortraitMode = pref.getBoolean("portrait_mode_off", false);
		BaseActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);
		BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
		// The layout setting is stored as a string; for example "1" becomes 1, which makes
		// VideoAdapter use the grid row. A value that is not an integer throws
		// NumberFormatException.
		BaseActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));
	}

	public static MyApp getInstance() {
		return instance;
	}

	public ConcurrentHashMap<String, String> getFavoriteMap() {
		return mFavoriteMap;
	}

	public void addToFavoriteMap(Track track) {
		// putIfAbsent keeps the first type stored for an id; adding the same id again does not
		// change it.
		mFavoriteMap.putIfAbsent(track.getId(), track.getType());

	}

	public void removeFromFavoriteMap(Track track) {
		mFavoriteMap.remove(track.getId());

	}

	public void removeFromFavoriteMap(String id) {
		// Joining with "" turns a null id into the key "null", because ConcurrentHashMap.remove
		// throws on a null key.
		mFavoriteMap.remove("" + id);

	}

	public boolean isFavorite(Track track) {
		return mFavoriteMap.containsKey(track.getId());
	}

	public boolean isFavoriteChannel(String channelId) {

		return mFavoriteMap.containsKey(channelId);
	}

	public void clearFavoriteMap() {
		mFavoriteMap.clear();

	}

	public void addToFavoriteMap(String id, String type) {
		mFavoriteMap.putIfAbsent(id, type);

	}

	public int getPlayerVolumeVideo() {
		return getPref(this).getInt("player_volum_video", 100);
	}

	private SharedPreferences getPref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setPlayerVolumeVideo(int playerVolumeVideo) {
		// commit writes to disk synchronously before returning.
		getPref(this).edit().putInt("player_volum_video", playerVolumeVideo).commit();

	}

}
