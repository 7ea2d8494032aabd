/*
 * Static helpers that turn app actions on tracks and playlists into ContentResolver calls on
 * MyProvider's tables, and in two cases on the system MediaStore video table. Playlist membership
 * is stored in the favorites table's playlist_name column. Renaming or removing a playlist
 * therefore changes the playlist table first and then the favorites rows with the same name.
 * Adding or removing a favorite also updates a map held by MyApp and broadcasts
 * ACTION_UPDATE_MAIN_FAVORITE so screens reload. initTrack maps a favorites cursor row back to a
 * Track.
 */
package valentine.hdvideoplayer.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import valentine.hdvideoplayer.app.MyApp;
import valentine.hdvideoplayer.model.Track;

public class MySql {

	/**
	 * True only when a non-empty path names an existing file and File.delete succeeds; a missing
	 * file gives false.
	 */
	private static boolean deleteFile(String filePath) {
		boolean result = false;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if(file.exists())
			{
				result = file.delete();
			}
		}
		return result;
	}

	/**
	 * Each step runs only if the one before succeeded: the file on disk, then the MediaStore row
	 * whose _ID equals id, then favorites rows with that track_id. If the file delete fails,
	 * nothing else changes. If the MediaStore delete affects no rows, favorites are kept and false
	 * is returned. The favorite removal's outcome does not change the return value.
	 */
	public static boolean removeMedia(Context context, String id, String path) {
		boolean result = false;


		result = deleteFile(path);

		if (result) {//delete media store entry
			ContentResolver resolver = context.getContentResolver();
			result = resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null) > 0;
			//delete from favorite
			if (result) {
				removeFavorite(context, id);
			}
		}
		return result;
	}


	/**
	 * Relabels every favorites row with the track's id to the given playlist, across all playlists
	 * it is in, instead of inserting a copy. Returns true when at least one row changed, and false
	 * when none matched or the provider threw.
	 */
	public static boolean moveToPlaylist(Context context, Track track, String namePlaylist) {
		boolean result = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put("playlist_name", namePlaylist);
		String selection = "track_id = ?";
		String[] selectionArgs = new String[]{track.getId()};
		try {
			int i = resolver.update(MyProvider.FAVORITE_URI, contentValues, selection, selectionArgs);
			if (i > 0)
				result = true;
		} catch (Exception exception) {
			return false;
		}
		return result;
	}

	/**
	 * The UNIQUE playlist_name column makes a duplicate name come back from insert as null, so
	 * this returns false without checking first whether the name exists.
	 */
	public static boolean createPlaylist(Context context, String playlist) {
		boolean result = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put("playlist_name", playlist);
		try {
			Uri insert = resolver.insert(MyProvider.PLAYLIST_URI, values);
			if (insert != null) {
				result = true;
			}
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}

	/**
	 * Inserts a new favorites row tagged with the playlist name and holding a copy of the track's
	 * metadata. MyApp's favorite map and the broadcast run only after a successful insert, so a
	 * failed insert leaves memory and screens as they were. Exceptions are printed and reported as
	 * false.
	 */
	public static boolean addToPlaylist(Context context, Track track, String namePlaylist) {
		boolean result = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put("playlist_name", namePlaylist);
		contentValues.put("track_id", track.getId());
		contentValues.put("track_name", track.getName());
		contentValues.put("stream", track.getPath());
		contentValues.put("artwork", track.getThumbnailURL());
		contentValues.put("channel_id", track.getChannelId());
		contentValues.put("channel_title", track.getChannelTitle());
		contentValues.put("type", track.getType());
		contentValues.put("publishedAt", track.getPublishedAt());
		contentValues.put("track_duration", track.getDuration());


		try {
			if (resolver.insert(MyProvider.FAVORITE_URI, contentValues) != null) {
				result = true;
			}
			//add to list
			if (result) {
				MyApp.getInstance().addToFavoriteMap(track);
				context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds a last-view row holding only the track id; the table default sets date_added.
	 */
	public static boolean addToLastView(Context context, Track track) {
		boolean result = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put("track_id", track.getId());
		try {
			if (resolver.insert(MyProvider.LAST_VIEW_URI, contentValues) != null) {
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Favorites rows with the name are deleted only if the playlist row was deleted first. The
	 * result is true only when both deletes remove rows, so an existing playlist with no tracks is
	 * removed yet returns false.
	 */
	public static boolean deletePlaylist(Context context, String namePlaylist) {
		boolean result = false;
		if (!TextUtils.isEmpty(namePlaylist)) {
			ContentResolver resolver = context.getContentResolver();
			String[] selectionArgs = new String[]{namePlaylist};
			String selection = "playlist_name = ?";
			if (resolver.delete(MyProvider.PLAYLIST_URI, selection, selectionArgs) > 0) {
				//delete all item from table_favorite
				int i = resolver.delete(MyProvider.FAVORITE_URI, selection, selectionArgs);
				if (i > 0)
					result = true;
			}
		}
		return result;
	}

	/**
	 * Renames the playlist row, then every favorites row carrying the old name. A null or empty
	 * newName returns false without touching the database. A playlist with no tracks is renamed
	 * but returns false, because the second update changes zero rows.
	 */
	public static boolean renamePlaylist(Context context, String oldName, String newName) {
		boolean result = true;
		if (newName == null || newName.length() <= 0) {
			result = false;
		} else {
			Uri uri = MyProvider.PLAYLIST_URI;
			ContentResolver resolver = context.getContentResolver();

			ContentValues values = new ContentValues(1);
			values.put("playlist_name", newName);

			String selection = "playlist_name = ?";
			String[] selectionArgs = new String[]{oldName};

			if (resolver.update(uri, values, selection, selectionArgs) > 0) {
				uri = MyProvider.FAVORITE_URI;
				int i = resolver.update(uri, values, selection, selectionArgs);
				result = i > 0;
			} else
				result = false;
		}
		return result;
	}

	/**
	 * With a non-empty playlist name, only that playlist's row for the track is deleted. With a
	 * null or empty name, every favorites row for the track id is deleted. In both cases the track
	 * is removed from MyApp's map, even if rows for it remain in other playlists.
	 */
	public static boolean removeFavorite(Context context, Track track, String namePlaylist) {
		boolean result = false;
		try {
			Log.i("removeFavorite", track.getId());
			String selection = "track_id = ?";
			String selectionArgs[] = {track.getId()};
			if (!TextUtils.isEmpty(namePlaylist)) {
				selection += " AND playlist_name = ?";
				selectionArgs = new String[]{track.getId(), namePlaylist};
			}
			int i = context.getContentResolver().delete(MyProvider.FAVORITE_URI, selection, selectionArgs);
			if (i > 0) result = true;
			//remove in list
			if (result) {
				MyApp.getInstance().removeFromFavoriteMap(track);
				context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes every favorites row for the id regardless of playlist, then removes the id from
	 * MyApp's map; removeMedia calls this after deleting a video.
	 */
	public static boolean removeFavorite(Context context, String id) {
		boolean result = false;
		try {
			Log.i("removeFavorite", id + "");
			String selection = "track_id = ?";
			String selectionArgs[] = {id + ""};
			int i = context.getContentResolver().delete(MyProvider.FAVORITE_URI, selection, selectionArgs);
			if (i > 0) result = true;
			//remove in list
			if (result) {
				MyApp.getInstance().removeFromFavoriteMap(id);
				context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets track_name in every favorites row with the track id, then sets the MediaStore title of
	 * the video whose _ID is that same id. The MediaStore update's outcome is not checked, so the
	 * result reflects only the favorites update.
	 */
	public static boolean renameFavorite(Context context, Track track, String namePlaylist, String newName) {
		Log.i("editFavorite", track.getId());
		boolean result = false;
		try {
			if (!TextUtils.isEmpty(newName)) {
				String selection = "track_id = ?";
				String selectionArgs[] = {track.getId()};

				ContentValues contentValues = new ContentValues();
				contentValues.put("track_name", newName);

				ContentResolver resolver = context.getContentResolver();
				int j = resolver.update(MyProvider.FAVORITE_URI, contentValues, selection, selectionArgs);
				if (j > 0) {
					context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
				}

				ContentValues values = new ContentValues();
				values.put("title", newName);

				Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				String where = MediaStore.Video.Media._ID + " = ?";

				resolver.update(uri, values, where, selectionArgs);

				result = j > 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Expects a cursor already positioned on a favorites row that includes all nine columns read
	 * below. getColumnIndex returns -1 for an absent column, and getString then throws. Every
	 * Track built here is flagged as video, and track_name becomes its title.
	 */
	public static Track initTrack(Cursor cursor) {
		Track track = new Track();
		String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
		String id = cursor.getString(cursor.getColumnIndex("track_id"));
		String name = cursor.getString(cursor.getColumnIndex("track_name"));
		String stream = cursor.getString(cursor.getColumnIndex("stream"));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
		String duration = cursor.getString(cursor.getColumnIndex("track_duration"));

		String channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
		String channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));

		track.setId(id);
		track.setVideo(true);
		track.setDuration(duration);
		track.setPath(stream);
		track.setType(type);
		track.setThumbnailURL(artwork);
		track.setTitle(name);

		track.setChannelId(channelId);
		track.setChannelTitle(channelTitle);
		track.setPublishedAt(publishedAt);
		return track;
	}

	/**
	 * Writes each list index as the position of the favorites row whose _id is that list entry:
	 * the first id gets 0, the second 1, and so on. The literal ---video--- picks the
	 * position_video column, and any other non-empty name picks position_playlist.
	 */
	public static void setNewPosition(Context context, LinkedList<String> listNewPos, String namePlaylist) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		for (int i = 0; i < listNewPos.size(); i++) {
			String s = listNewPos.get(i);
			String param = "position";

			if (!TextUtils.isEmpty(namePlaylist)) {
				if(namePlaylist.equals("---video---")){
					param = "position_video";
				}else{
					param = "position_playlist";
				}
			}

			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(MyProvider.FAVORITE_URI).withValue(param, String.valueOf(i));
			String[] selectionArgs = new String[]{s};
			String selection = "_id = ?";

			builder.withSelection(selection, selectionArgs);
			operations.add(builder.build());
		}
		try {
			// All updates go to the provider as one applyBatch. MyProvider does not override
			// applyBatch, so the base ContentProvider runs them one at a time with no shared
			// transaction, and failures are only printed.
			ContentProviderResult[] results = context.getContentResolver().applyBatch(MyProvider.AUTHORITY, operations);
			for (ContentProviderResult result : results) {
				Log.i("setNewPosition()", "" + result.count);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same two-step delete as deletePlaylist: favorites rows go only after the playlist row does,
	 * and a playlist with no tracks returns false.
	 */
	public static boolean removePlaylist(Context context, String textTitle) {
		boolean result = false;
		if (!TextUtils.isEmpty(textTitle)) {
			ContentResolver resolver = context.getContentResolver();
			String selection = "playlist_name = ? ";
			String selectionArgs[] = {textTitle};
			int i = resolver.delete(MyProvider.PLAYLIST_URI, selection, selectionArgs);
			if (i > 0) {
				i = resolver.delete(MyProvider.FAVORITE_URI, selection, selectionArgs);
				if (i > 0) result = true;
			}
		}
		return result;
	}

	/**
	 * Deletes the playlist row but keeps its tracks: favorites rows with that name get an empty
	 * playlist_name. The query runs before the delete so that found records whether the playlist
	 * existed. result ends as the outcome of the last favorites update, so a playlist with no
	 * tracks returns false although it was deleted.
	 */
	public static boolean removePlaylistWithoutElements(Context context, String textTitle) {
		boolean result;
		if (TextUtils.isEmpty(textTitle)) {
			result = false;
		} else {
			ContentResolver resolver = context.getContentResolver();
			String selection = "playlist_name = ? ";
			String selectionArgs[] = {textTitle};
			// look the playlist up while it still exists
			Cursor cursor = resolver.query(MyProvider.PLAYLIST_URI, null, selection, selectionArgs, null);
			// playlist_name is UNIQUE, so the cursor holds at most one row and the loop body runs
			// once.
			boolean found = cursor != null && cursor.moveToFirst();
			int i = resolver.delete(MyProvider.PLAYLIST_URI, selection, selectionArgs);

			result = i > 0;

			//set playlist = ""
			if (found) {
				do {
					try {
						ContentValues cv = new ContentValues();
						cv.put("playlist_name", "");
						i = resolver.update(MyProvider.FAVORITE_URI, cv, selection, selectionArgs);
						result = i > 0;
					} catch (Exception ex) {
						// skip the next row after a failed update
						cursor.moveToNext();
					}
				} while (cursor.moveToNext());
			}
			// Closed whether or not a row was found.
			if (cursor != null) cursor.close();
		}
		return result;
	}
}
