/*
 * Collects stateless static helpers used across the player: formatting sizes, durations and dates,
 * storing preferences, checking connectivity, showing or hiding the soft keyboard, and launching
 * videos. playVideo either starts the built-in player activity with a one-item list or falls back
 * to openVideo. openVideo validates the file, builds a view intent through getVideoIntent and
 * checks it with isCanLaunchIntent before starting it. Preference helpers come in two scopes: a
 * per-activity file and the app-wide default file.
 */
package valentine.hdvideoplayer.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import valentine.hdvideoplayer.BaseActivity;
import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.database.MySql;
import valentine.hdvideoplayer.model.Track;
import valentine.hdvideoplayer.player_video.VideoPlayerActivity;

public class MyUtils {

    public static String getFileSizeString(long size) {
        // The early return also keeps the unit exponent below at 1 or more, so the charAt index is
        // never negative; negative sizes land here too, for example "-5 B".
        if (size < 1024) {
            return size + " B";
        }
        // The exponent is floor(log base 1024 of size) and picks the unit letter. For example,
        // 1536 gives an exponent of 1, 1536 / 1024 = 1.5 and letter 'K', so the result is "1.5
        // KB". Long.MAX_VALUE reaches exponent 6, 'E'. The default locale decides the decimal
        // separator.
        return String.format("%.1f %sB", size / Math.pow(1024.0d, (int) (Math.log(size) / Math.log(1024.0d))), "KMGTPE".charAt((int) (Math.log(size) / Math.log(1024.0d)) - 1));
    }

    @SuppressLint("WrongConstant")
    public static void restartApplication(Activity activity) {
        // Expects the package to have a launcher activity; CLEAR_TOP removes the activities above
        // an existing instance of it.
        Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    /**
     * Returns true as soon as any network reports CONNECTED; a missing service or a null list
     * gives false.
     */
    public static boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // /////////////////////////////////////////////////////////////
    // / Function to save prefrense
    // /////////////////////////////////////////////////////////////
    public static void putPrefString(Activity activity, String KEY, String value) {
        // getPreferences is scoped to the calling activity, so a value written from one activity
        // cannot be read through these helpers from another; commit writes synchronously on the
        // caller's thread.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putString(KEY, value).commit();
    }

    public static void putPrefInt(Activity activity, String KEY, int value) {
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt(KEY, value).commit();
    }

    public static String getPrefString(Activity activity, String KEY, String defval) {
        return activity.getPreferences(Context.MODE_PRIVATE).getString(KEY, defval);
    }

    public static int getPrefInt(Activity activity, String KEY, int defval) {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt(KEY, defval);
    }

    public static void putGlobalPrefString(Context context, String KEY, String value) {
        // The default shared preferences are app-wide, so any context reads the same values here.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, value).commit();
    }

    public static String getGlobalPrefString(Context context, String KEY, String defval) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, defval);
    }

    public static void putGlobalPrefInt(Context context, String KEY, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY, value).commit();
    }

    public static int getGlobalPrefInt(Context context, String KEY, int defval) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, defval);
    }

    public static void putGlobalPrefBoolean(Context context, String KEY, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY, value).commit();
    }

    public static boolean getGlobalPrefBoolean(Context context, String KEY, boolean defval) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, defval);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setShadows(int color, TextView tv) {
        // The shadow layer is drawn on a software layer; the shadow has radius 1 and is offset one
        // pixel right and down.
        tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tv.setShadowLayer(1, 1, 1, color);
    }

    public static String secondsToString(long pTime) {
        StringBuilder formatBuilder = new StringBuilder();
        // The long is cast to int, so only values that fit an int convert correctly.
        int duration = (int) pTime;
        int hours = duration / 3600;
        duration -= hours * 3600;
        int minutes = duration / 60;
        duration -= minutes * 60;
        int seconds = duration;
        // Hours appear only when nonzero and are not padded. For example, 3725 gives 1 h, 2 min, 5
        // s and "1:02:05", while 65 gives "01:05".
        if (hours > 0) {
            formatBuilder.append(String.valueOf(hours));
            formatBuilder.append(":");
        }
        formatBuilder.append((minutes < 10) ? "0" + minutes : (minutes + ""));
        formatBuilder.append(":");
        formatBuilder.append((seconds < 10) ? "0" + seconds : (seconds + ""));
        return formatBuilder.toString();
    }

    /**
     * @param seconds time in seconds
     * @return [yyyy-MM-dd]
     */
    public static String convertDateToString(long seconds) {
        final Date date = new Date(seconds * 1000L);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Formatting in UTC keeps the day from shifting with the device time zone; 86400 gives
        // 1970-01-02.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * @return check can start intent
     */
    public static boolean isCanLaunchIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // Checking that an activity resolves first lets callers avoid the exception startActivity
        // throws when none matches.
        return activities.size() > 0;
    }

    /**
     * Function hide keyboard
     */
    @SuppressLint("WrongConstant")
    public static void hideKeyboard(Context context, EditText edtReason) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token identifies the window whose keyboard is hidden; flag 0 hides it
        // unconditionally.
        imm.hideSoftInputFromWindow(edtReason.getWindowToken(), 0);
    }

    /**
     * Function show keyboard
     */
    @SuppressLint("WrongConstant")
    public static void showKeyboard(Context context, EditText edtReason) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtReason, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * @param pathMedia
     *            path of file video
     */
    @SuppressLint("WrongConstant")
    public static void openVideo(Context context, String pathMedia) {
        // The checks run in order (empty path, missing file, unreadable file), and each stops with
        // its own toast before any intent is built.
        if (TextUtils.isEmpty(pathMedia)) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        final File myFile = new File(pathMedia);
        if (!myFile.exists()) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!myFile.canRead()) {
            Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getVideoIntent(context, myFile);
        if (isCanLaunchIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent getVideoIntent(Context context, File myFile) {
        Uri video = Uri.fromFile(myFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The type is guessed from the file name's extension and is null for unknown extensions,
        // which leaves the intent without a MIME type.
        String mimetype = URLConnection.guessContentTypeFromName(video.toString());
        intent.setDataAndType(video, mimetype);
        return intent;
    }

    /**
     * Function start video
     *
     * @param isFromLastView
     *            Check is opened from the last has been seen video
     */
    public static void playVideo(Activity activity, Track vid, boolean isFromLastView) {
        // A static flag chooses between the in-app player and an external app.
        if (BaseActivity.isBuiltInVideoViewer) {
            ArrayList<Track> arrayList = new ArrayList<>();
            // Writes to the caller's Track before handing it to the player.
            vid.setAlbumId("600_300");
            arrayList.add(vid);
            // The player receives a list holding just this track and starts at index 0.
            activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", arrayList)
                    .putExtra("EXTRA_POSITION", 0)
                    .putExtra("EXTRA_FROM_LAST_VIEW", isFromLastView));
        } else
            openVideo(activity, vid.getPath());

    }

    /**
     * Function save last view video at database
     */
    public static void addToLastView(final Context context, final Track vid) {
        if (vid != null) {
            // The database write runs on a new thread so the caller is not blocked. Any exception
            // is printed and dropped, and a null track does nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MySql.addToLastView(context, vid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static  String getBoldString(Context context, int idResource) {
        // The resource text is wrapped in HTML bold tags as it is, without escaping.
        return "<b>" + context.getString(idResource) + "</b>";
    }
}
