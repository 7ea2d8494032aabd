package valentine.hdvideoplayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * Base of the app's main screens. It holds the settings that MyApp loads at startup and
 * SettingsActivity changes, and applies the two that restart the app when they change.
 */
public class BaseActivity extends FragmentActivity {

	public static boolean isBuiltInVideoViewer, isSwitchNextVideo, isPortraitMode, isSleepMode;
	public static int sSortOrder, sLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isPortraitMode) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (isSleepMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
