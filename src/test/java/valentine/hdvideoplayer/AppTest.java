/*
 * Base of the Robolectric tests. Before each test it registers MediaStoreProvider under the
 * "media" authority, so MediaStore URIs reach it, and keeps the Application. Helpers create video
 * files with matching media rows, start activities, pump the main looper until loaders deliver,
 * read rows and their text, click, and inspect started intents and provider columns. Tests read as
 * user steps: add videos, open a screen, wait for its rows, click, then check what was started or
 * saved.
 */
package valentine.hdvideoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

/**
 * Each test runs on a new app with the media stand-in registered and empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    protected MediaStoreProvider media;

    @Before
    public void registerMedia() {
        // Registered before any activity runs, so the app's MediaStore queries and the tests'
        // inserts go to the same provider.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Makes folder/title.mp4 and its media row; returns the file.
     */
    protected File video(String folder, String title, long durationMs, long dateAdded) throws IOException {
        // The file lives under the test's temporary folder so _data points at a real path; the
        // rule deletes it after the test.
        File file = new File(tmp.getRoot(), folder + "/" + title + ".mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", file.getAbsolutePath());
        values.put("duration", durationMs);
        values.put("date_added", dateAdded);
        // bucket_id is derived from the folder name, so videos in one folder share it; both "dogs"
        // videos get "dogs".hashCode().
        values.put("bucket_id", folder.hashCode());
        values.put("bucket_display_name", folder);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Runs the main looper until the condition holds, while loaders and the app's threads work;
     * the clock moves on as it runs, so delayed messages come due.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds, each advancing the clock 10 ms and sleeping 10 ms for real threads,
        // so a condition gets about five seconds before the final assert reports timed out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The page's list once it shows count rows.
     */
    protected static AbsListView rows(Activity activity, int count) {
        // Counts laid-out child views, not adapter rows, so count must not exceed the rows that
        // fit on screen.
        waitFor(() -> {
            AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
            return list != null && list.getChildCount() == count;
        });
        return (AbsListView) activity.findViewById(R.id.grid);
    }

    protected static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.title));
        }
        return titles;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(View view) {
        view.performClick();
        // Idling after the click runs the work it posted, such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(AbsListView list, int position) {
        // Passes the row's own view and id so the list's item click listener sees what a real tap
        // would give.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next activity the app started, its intent passed through a Parcel as Android does.
     */
    protected Intent nextStarted() {
        // The round trip through a Parcel makes the extras read back from parcelled data, as a
        // started activity would see them, instead of the objects the sender put in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /**
     * Makes an app that answers the intent known to the package manager.
     */
    protected void installAppFor(Intent intent) {
        // A resolve entry for this intent, so the package manager reports an app that can handle
        // it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * The given column of every row of uri, in the given order.
     */
    protected List<String> column(Uri uri, String column, String order) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor even if getString or the loop throws.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{column}, null, null, order)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
