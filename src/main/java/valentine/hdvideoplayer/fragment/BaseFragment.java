/*
 * Shared base for the app's list pages: it swaps fragments into the host activity's containers,
 * picks a list or grid layout from BaseActivity.sLayout, and turns a cursor of videos into Track
 * objects for playback. playVideos reads MediaStore video rows and playVideosDB reads rows with
 * the app's own column names. With BaseActivity.isBuiltInVideoViewer set, both build the full list
 * and start VideoPlayerActivity at the tapped index; otherwise both build one Track for the
 * current row and hand its path to MyUtils.openVideo. When addLastView is true, the played Track
 * is also passed to MyUtils.addToLastView.
 */
package valentine.hdvideoplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import valentine.hdvideoplayer.BaseActivity;
import valentine.hdvideoplayer.HomeActivity;
import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.model.Track;
import valentine.hdvideoplayer.player_video.VideoPlayerActivity;
import valentine.hdvideoplayer.utils.MyUtils;

public class BaseFragment extends Fragment {

    protected  final String TAG = getClass().getSimpleName();
    InterstitialAd mInterstitialAdMob;
    /**
     * Scratch values for the row being read; playVideos overwrites them on every row, so after a
     * full pass they hold the last row's values.
     */
    String fullpath, _id, title, catId, catTitle;
    long duration, date;
    int width;

    /**
     * Replaces whatever is in R.id.mainLayout without adding a back stack entry, so Back does not
     * return to the previous sub page; a null fragment is ignored. The fragment must be attached,
     * since getActivity() is dereferenced.
     */
    protected void changeSubPage(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, fragment).commit();
        }
    }

    /**
     * Plays the row at position. With the built-in viewer, every cursor row becomes a Track and
     * the whole list goes to VideoPlayerActivity. Otherwise only the current row is read and its
     * path is handed to MyUtils.openVideo.
     */
    protected void playVideos(Context context, Cursor cursor, int position, boolean addLastView) {
        String path;

        // Read from the row the cursor points at now, before any loop moves it; only the
        // external-player branch uses it. The shown callers pass the cursor from
        // getItemAtPosition, which has already moved it to the tapped row.
        path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        if (BaseActivity.isBuiltInVideoViewer) {
            ArrayList<Track> list = new ArrayList<>();

            // position indexes the list built below, so it must match the cursor's row order; the
            // loop starts at the first row and leaves the cursor past the last one.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    _id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    // DURATION is in milliseconds and DATE_ADDED in seconds since the epoch; both
                    // are converted below.
                    duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

                    Track item = new Track();

                    // The WIDTH and HEIGHT columns exist only from API 16, so on older devices the
                    // album id stays unset.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));

                        // The resolution is kept in the album id as width_height, e.g. 1920 and
                        // 1080 give "1920_1080".
                        item.setAlbumId(width + "_" + height);
                    }


                    // Milliseconds become whole seconds by integer division, e.g. 95500 becomes
                    // 95, before MyUtils formats them.
                    item.setDuration(MyUtils.secondsToString(duration / 1000));
                    item.setPublishedAt(MyUtils.convertDateToString(date));
                    item.setId(_id);
                    item.setTitle(title);
                    item.setChannelTitle(catTitle);
                    item.setChannelId(catId);
                    item.setPath(fullpath);
                    item.setType("media");

                    list.add(item);

                } while (cursor.moveToNext());

                // The whole list travels as a parcelable extra, and position tells the player
                // which entry to start on.
                startActivity(new Intent(context, VideoPlayerActivity.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                        .putExtra("EXTRA_POSITION", position));

                HomeActivity.showGoogleInterstitial();

                // list.get throws if position is not smaller than the number of rows.
                Track track = list.get(position);

                if (addLastView)
                    MyUtils.addToLastView(context, track);
            } else {
                // Reached with a null or empty cursor, so the player is started with an empty
                // list.
                startActivity(new Intent(context, VideoPlayerActivity.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                        .putExtra("EXTRA_POSITION", position));

                HomeActivity.showGoogleInterstitial();

                // With an empty list the lookup throws and is caught here, so nothing is recorded
                // as last viewed.
                try {
                    Track track = list.get(position);
                    if (addLastView)
                        MyUtils.addToLastView(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {

            // External player: only the current row is read, into the same fields as the loop
            // above.
            catId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            catTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            _id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

            Track item = new Track();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                item.setAlbumId(width + "_" + height);
            }

            item.setDuration(MyUtils.secondsToString(duration / 1000));
            item.setPublishedAt(MyUtils.convertDateToString(date));
            item.setId(_id);
            item.setTitle(title);
            item.setChannelTitle(catTitle);
            item.setChannelId(catId);
            item.setPath(fullpath);
            item.setType("media");

            // A failure while recording the last view is printed and does not stop the video from
            // opening.
            if (addLastView)
                try {
                    MyUtils.addToLastView(context, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Opens the path read at the start, which comes from the same row as fullpath.
            MyUtils.openVideo(getActivity(), path);

        }
    }

    /**
     * Same flow as playVideos for rows from the app's own database, whose columns are publishedAt,
     * track_id, track_name, stream, type, artwork, track_duration, channel_id and channel_title.
     * Duration and date are already strings, so they are copied as they are, and the stream column
     * serves as the path. Unlike playVideos it shows no interstitial, and it marks each Track as a
     * video with a thumbnail URL.
     */
    protected void playVideosDB(Context context, Cursor cursor, int position, boolean addLastView) {
        // title and duration here hide the fields of the same names, so this method leaves the
        // scratch fields untouched.
        String publishedAt, title, videoId, duration, channelId, stream, artwork, channelTitle, type;

        if (BaseActivity.isBuiltInVideoViewer) {
            ArrayList<Track> list = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
                    videoId = cursor.getString(cursor.getColumnIndex("track_id"));
                    title = cursor.getString(cursor.getColumnIndex("track_name"));
                    stream = cursor.getString(cursor.getColumnIndex("stream"));
                    type = cursor.getString(cursor.getColumnIndex("type"));
                    artwork = cursor.getString(cursor.getColumnIndex("artwork"));
                    duration = cursor.getString(cursor.getColumnIndex("track_duration"));
                    channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
                    channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));


                    Track item = new Track();
                    item.setType("media");
                    item.setId(videoId);
                    item.setVideo(true);
                    item.setDuration(duration);
                    item.setPath(stream);
                    item.setType(type);
                    item.setThumbnailURL(artwork);
                    item.setTitle(title);
                    item.setChannelId(channelId);
                    item.setChannelTitle(channelTitle);
                    item.setPublishedAt(publishedAt);
                    list.add(item);

                } while (cursor.moveToNext());

                startActivity(new Intent(context, VideoPlayerActivity.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                        .putExtra("EXTRA_POSITION", position));

                Track track = list.get(position);

                if (addLastView)
                    MyUtils.addToLastView(context, track);
            } else {
                startActivity(new Intent(context, VideoPlayerActivity.class)
                        .putParcelableArrayListExtra("EXTRA_VIDEOS", list)
                        .putExtra("EXTRA_POSITION", position));

                try {
                    Track track = list.get(position);
                    if (addLastView)
                        MyUtils.addToLastView(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
            videoId = cursor.getString(cursor.getColumnIndex("track_id"));
            title = cursor.getString(cursor.getColumnIndex("track_name"));
            stream = cursor.getString(cursor.getColumnIndex("stream"));
            type = cursor.getString(cursor.getColumnIndex("type"));
            artwork = cursor.getString(cursor.getColumnIndex("artwork"));
            duration = cursor.getString(cursor.getColumnIndex("track_duration"));
            channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
            channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));


            Track item = new Track();
            item.setType("media");
            item.setId(videoId);
            item.setVideo(true);
            item.setDuration(duration);
            item.setPath(stream);
            item.setType(type);
            item.setThumbnailURL(artwork);
            item.setTitle(title);
            item.setChannelId(channelId);
            item.setChannelTitle(channelTitle);
            item.setPublishedAt(publishedAt);

            if (addLastView)
                try {
                    MyUtils.addToLastView(context, item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Opens the stream column of the current row.
            MyUtils.openVideo(getActivity(), stream);

        }
    }

    protected void playVideo(Track track) {
        if (track != null) {
            MyUtils.playVideo(getActivity(), track, true);
        }
    }

    /**
     * 0 gives fragment_list, 1 fragment_grid_2, 2 fragment_grid_3 and 3 fragment_grid_4; any other
     * value falls back to fragment_list.
     */
    protected int getLayout() {
        int layout = R.layout.fragment_list;

        switch (BaseActivity.sLayout) {
            case 0:
                layout = R.layout.fragment_list;
                break;
            case 1:
                layout = R.layout.fragment_grid_2;
                break;
            case 2:
                layout = R.layout.fragment_grid_3;
                break;
            case 3:
                layout = R.layout.fragment_grid_4;
                break;
        }

        return layout;
    }

    /**
     * Like changeSubPage, but it targets R.id.container, again with no back stack entry.
     */
    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Adds on top of R.id.main instead of replacing, and records the transaction on the back
     * stack, so Back removes the added page and shows the one underneath again.
     */
    protected void addPage(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null).add(R.id.main, fragment).commit();
        }
    }

}
