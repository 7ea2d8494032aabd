package valentine.hdvideoplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loaders over MediaStore that return more than a cursor.
 */
public class SqlLoader {

	/**
	 * The folder names (BUCKET_DISPLAY_NAME) of all external videos, each once.
	 */
	public static Loader<HashSet<String>> initVideosAlbums(final Context context) {
		return new AsyncTaskLoader<HashSet<String>>(context) {
			@Override
			public HashSet<String> loadInBackground() {
				HashSet<String> albums = new HashSet<>();
				Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						albums.add(cursor.getString(0));
					}
					cursor.close();
				}
				return albums;
			}
		};
	}
}
