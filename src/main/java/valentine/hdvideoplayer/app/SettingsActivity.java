/*
 * Shows the preferences from R.xml.settings in a fragment and gives the action bar an up button
 * and a light style. Each preference listener copies the new value into BaseActivity and returns
 * true so the value is also saved. The sleep and portrait listeners set isRestartApp when the
 * value differs from the current static. onDestroy acts on that flag only when the activity is
 * finishing.
 */
package valentine.hdvideoplayer.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import valentine.hdvideoplayer.BaseActivity;
import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.utils.MyUtils;

/**
 * Settings screen. Each change is written straight into BaseActivity statics. Changing sleep or
 * portrait mode schedules an application restart for when this activity finishes.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Static, so it outlives a destroy caused by rotation; cleared when the app restarts.
	 */
	static private boolean isRestartApp = false;

	/**
	 * If the framework's action_bar_title view is not found, abTitle is null and setTextColor
	 * throws. The catch swallows this, so the background colour set just before stays, but the
	 * title colour is unchanged.
	 */
	@SuppressLint("ResourceType")
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		ActionBar actionBar = getActionBar();
		if (actionBar != null) {

			try {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
				TextView abTitle = (TextView) findViewById(titleId);
				ColorDrawable colorDrawable = new ColorDrawable(0xfff2f2f2);
				actionBar.setBackgroundDrawable(colorDrawable);
				abTitle.setTextColor(Color.BLACK);
			} catch (Exception e) {
			}
		}

		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// isFinishing is false for a destroy caused by rotation, so the restart waits until the
		// screen is really left. The flag is cleared first so the restart happens once.
		if (isRestartApp && isFinishing()) {
			isRestartApp = false;
			MyUtils.restartApplication(this);
		}
	}

	public static class SettingsFragment extends PreferenceFragment {
		protected static final String TAG = "MySettings";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.settings);
			Resources resources = getResources();
			resources.getStringArray(R.array.entries_layout);

			Preference sleepMode = findPreference("sleep_mode_off");
			sleepMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean isSleepMode_ = (Boolean) newValue;

					// The change is compared with the current static, not the saved start value.
					// Turning sleep mode on and then off again sets the flag on both changes, so
					// the app still restarts.
					if (BaseActivity.isSleepMode != isSleepMode_) {
						isRestartApp = true;
					}

					BaseActivity.isSleepMode = isSleepMode_;

					return true;
				}

			});

			Preference switchToNextVideo = findPreference("switch_to_next_video");
			switchToNextVideo.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					// No restart is needed; code that reads this static later sees the new value.
					boolean isSwitchNextVideo_ = (Boolean) newValue;

					BaseActivity.isSwitchNextVideo = isSwitchNextVideo_;

					return true;
				}

			});

			Preference portraitMode = findPreference("portrait_mode_off");
			portraitMode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean isPortraitMode_ = (Boolean) newValue;

					// Same check as for sleep mode: any change that differs from the current
					// static marks a restart.
					if (BaseActivity.isPortraitMode != isPortraitMode_) {
						isRestartApp = true;
					}

					BaseActivity.isPortraitMode = isPortraitMode_;

					return true;
				}

			});

			CheckBoxPreference mainVideoViewer = (CheckBoxPreference) findPreference("main_video_viewer");
			mainVideoViewer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					boolean isBuiltInVideoViewer_ = (Boolean) newValue;

					// Takes effect the next time BaseActivity.isBuiltInVideoViewer is read.
					BaseActivity.isBuiltInVideoViewer = isBuiltInVideoViewer_;

					return true;
				}

			});

			Preference layout = findPreference("layout");
			layout.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					// The next page that is opened shows the new layout.
					BaseActivity.sLayout = Integer.valueOf((String) newValue);

					return true;
				}

			});

			SpannableString spannableString = new SpannableString(getString(R.string.settings_video_viewer_summary));
			// The span covers the whole summary, from 0 to its length, and colours it white.
			spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), 0);
			mainVideoViewer.setSummary(spannableString);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		if (id == android.R.id.home) {
			// Finishing here leads to onDestroy with isFinishing true, so any pending restart
			// runs.
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onBackPressed() {

		// The default back handling also finishes the activity, which takes the same restart path
		// in onDestroy.
		super.onBackPressed();
	}

}
