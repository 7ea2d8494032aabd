/*
 * Opens Settings from the home button, toggles preferences by calling their onClick and checks
 * when each takes effect. The viewer and next-video flags change at once and the layout when the
 * Videos page is opened again. Portrait and sleep mode come through a restart of HomeActivity,
 * which only leaving Settings after a change triggers.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.WindowManager;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import valentine.hdvideoplayer.app.SettingsActivity;

public class SettingsTest extends AppTest {

    private ActivityController<SettingsActivity> settings;

    /**
     * Opens Settings from the home screen's button.
     */
    private PreferenceFragment openSettings(HomeActivity home) {
        click(home.findViewById(R.id.settings));
        // The controller is kept so leave can finish and tear down this activity.
        settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup();
        return (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Finishes first, then runs pause, stop and destroy, as on a real exit; this exit is what
     * starts the restart.
     */
    private void leave() {
        settings.get().finish();
        settings.pause().stop().destroy();
    }

    /**
     * Calls the preference's onClick by reflection, as a user tap does, which toggles a checkable
     * preference.
     */
    private static void tap(PreferenceFragment fragment, String key) {
        ReflectionHelpers.callInstanceMethod(fragment.findPreference(key), "onClick");
    }

    @Test
    public void theViewerAndNextVideoApplyAtOnceAndTheLayoutOnTheNextPage() throws Exception {
        video("v", "One", 1000, 0);
        HomeActivity home = home();
        PreferenceFragment fragment = openSettings(home);

        tap(fragment, "main_video_viewer");
        tap(fragment, "switch_to_next_video");
        assertFalse(BaseActivity.isBuiltInVideoViewer);
        assertFalse(BaseActivity.isSwitchNextVideo);
        Preference layout = fragment.findPreference("layout");
        // Accepted at once, but seen only when the Videos page reloads: a 3-column grid whose
        // cells lack the date view.
        assertTrue(layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "2"));

        click(home.findViewById(R.id.videos));
        GridView grid = (GridView) rows(home, 1);
        assertEquals(3, grid.getNumColumns());
        assertNull(grid.getChildAt(0).findViewById(R.id.titlePublishedAt));
    }

    @Test
    public void portraitAndSleepModeRestartTheAppWhichAppliesThem() {
        PreferenceFragment fragment = openSettings(home());
        tap(fragment, "portrait_mode_off");
        tap(fragment, "sleep_mode_off");

        leave();
        // The restart reopens HomeActivity with CLEAR_TOP; the new one applies portrait
        // orientation and keeps the screen on.
        Intent restart = nextStarted();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        HomeActivity home = start(HomeActivity.class, restart);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void onlyLeavingSettingsAfterAChangeRestartsTheAppAndOnlyOnce() {
        tap(openSettings(home()), "portrait_mode_off");
        // Recreating Settings after a change is not leaving it, so nothing is started until leave.
        settings.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
        leave();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A visit with no change starts nothing on leaving.
        openSettings(home());
        leave();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
