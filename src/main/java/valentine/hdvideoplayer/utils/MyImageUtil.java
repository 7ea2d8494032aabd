/*
 * Shows video cover thumbnails from an app-private "covers" directory in image views, and falls
 * back to a bundled default bitmap. The constructor decodes the default image and resolves the
 * directory once. loadImageLocalVideo maps a video path to a cover file name with
 * getVideoFilename, and loadImageLocal resolves that name under the directory and hands the file
 * to Picasso. A concurrent map of file names marks covers to skip; this class only reads it, and
 * getFailedImage hands it out to callers.
 */
package valentine.hdvideoplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import valentine.hdvideoplayer.R;

public class MyImageUtil {

    /**
     * Shared by every instance because it is static; the instance initializer below rewrites it on
     * each construction.
     */
    public static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
    private Bitmap mDefaultBitmap;
    private Context mContext;
    private File mCacheDir;
    private ConcurrentHashMap<String, Object> mFailedImage;

    {
        // These settings must be in place before the constructor decodes the default image with
        // the shared options, which the initializer guarantees because it runs first.
        sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sBitmapOptionsCache.inDither = false;
        mFailedImage = new ConcurrentHashMap<>();
    }

    public MyImageUtil(Context context) {
        mContext = context;
        mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_shadow_image, sBitmapOptionsCache);
        // getDir creates the private directory if it is missing, so later lookups can rely on the
        // parent folder existing.
        mCacheDir = context.getDir("covers", Context.MODE_PRIVATE);
    }

    public ConcurrentHashMap<String, Object> getFailedImage() {
        return mFailedImage;
    }

    public void loadImageLocalVideo(String pathMedia, ImageView imageView) {
        loadImageLocal(getVideoFilename(pathMedia), imageView);
    }

    public void loadImageLocal(String coversPath, ImageView imageView) {
        final File coverFile = getFileCovers(coversPath);
        Picasso picasso = Picasso.with(mContext);
        // Paths recorded in this map, and a missing or unreadable cover, show the default image;
        // a load still pending for the video that a reused view showed before is cancelled.
        if (mFailedImage.containsKey(coversPath) || !coverFile.exists() || !coverFile.canRead()) {
            picasso.cancelRequest(imageView);
            imageView.setImageBitmap(mDefaultBitmap);
            return;
        }
        picasso.load("file:///" + coverFile.getAbsolutePath()).into(imageView);
    }


    /**
     * Compute the filename covers of song
     */
    public static String getAudioFilename(long songId) {
        return getAudioFilename(String.valueOf(songId));
    }

    public static String getAudioFilename(String songId) {
        return "audio_" + songId + ".png";
    }

    /**
     * Compute the filename covers of video
     */
    public static String getVideoFilename(String nameVideo) {
        // Uses the name's hashCode, so names with equal hashes share one cover file, and a
        // negative hash gives names such as video_-42.png.
        return "video_" + nameVideo.hashCode() + ".png";
    }


    public File getFileCovers(String coversPath) {
        // Only resolves the name against the covers directory; the file may not exist, which
        // loadImageLocal checks.
        return new File(mCacheDir, coversPath);
    }

}
