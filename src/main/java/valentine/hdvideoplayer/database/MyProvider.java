/*
 * Exposes one SQLite database of three tables (playlists, favorites, last-viewed entries) through
 * content URIs. A static UriMatcher maps each table URI to one of six codes, with or without a
 * trailing numeric id. Every CRUD method switches on that code to pick the table, and for a row
 * code it narrows the selection with the id segment. The AppDB helper is built in onCreate and
 * opened on each call, so every other method needs onCreate to have run first. Writes notify
 * observers of the request URI, and query registers that URI on its cursor so those observers
 * refresh.
 */
package valentine.hdvideoplayer.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class MyProvider extends ContentProvider {
    private static final String TAG = "AppProvider";
    /**
     * Database description
     */
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_LAST_VIEW = "table_last_view";
    private static final String TABLE_PLAYLIST = "table_playlist";
    /**
     * _ID is the autoincrement primary key in all three tables; TRACK_ID is a text column present
     * in the favorites and last-view tables but not in the playlist table.
     */
    private static final String _ID = "_id";
    private static final String TRACK_ID = "track_id";

    /**
     * Opens db_watch_video at version 1. SQLiteOpenHelper calls onCreate only when the database
     * file is new, and onUpgrade only when DATABASE_VERSION is above the stored version.
     */
    private static class AppDB extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "db_watch_video";
        public static final int DATABASE_VERSION = 1;

        public AppDB(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // playlist_name is UNIQUE, so inserting a name that already exists fails. db.insert
            // then returns -1, which insert below turns into a null Uri.
            String SQL_TABLE_PLAYLIST = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_PLAYLIST + " ( "
                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "playlist_name VARCHAR UNIQUE" + ");";
            db.execSQL(SQL_TABLE_PLAYLIST);
            // The favorites table also records playlist membership. Each row carries a
            // playlist_name plus the track's metadata, and two ordering columns, position_video
            // and position_playlist, that both start at 0. SQLite fills date_added on insert.
            String SQL_TABLE_FAVORITE = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_FAVORITE + " ( "
                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "position_video INTEGER DEFAULT 0, "
                    + "position_playlist INTEGER DEFAULT 0, "
                    + "other VARCHAR, "
                    + "playlist_name VARCHAR, "
                    + "type VARCHAR, "
                    + "channel_id VARCHAR, "
                    + "channel_title VARCHAR, "
                    + TRACK_ID + " VARCHAR, "
                    + "track_name VARCHAR, "
                    + "track_duration VARCHAR, "
                    + "stream VARCHAR, "
                    + "artwork VARCHAR, "
                    + "publishedAt VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ");";
            db.execSQL(SQL_TABLE_FAVORITE);
            // Last-view rows hold only a track_id and a timestamp; nothing here caps their number
            // or merges repeats of one track.
            String SQL_TABLE_LAST_VIEW = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_LAST_VIEW + " ( "
                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "other VARCHAR, "
                    + TRACK_ID + " VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ");";
            db.execSQL(SQL_TABLE_LAST_VIEW);
        }

        /**
         * Each statement in onCreate uses CREATE TABLE IF NOT EXISTS, so running it again keeps
         * existing tables and their rows unchanged. Only tables that are missing get created, and
         * column changes to an existing table are not applied.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "on upgrade table");
            onCreate(db);
        }
    }

    /**
     * ContentResolver routes a URI to a provider by its authority, so every public URI below and
     * every UriMatcher pattern shares this string.
     */
    public static final String AUTHORITY ="bestapp.videoplayer.authorities_my_provider";
    /**
     * CONTENT_URI has no table path and matches no pattern; insert only uses it as the base for
     * the row Uri it returns.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    public static final Uri FAVORITE_URI =  Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI =  Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);
    public static final Uri PLAYLIST_URI =  Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);

    /**
     * Match codes returned by sUriMatcher: odd codes address a whole table, even codes one row of
     * it.
     */
    public static final int ALL_FAVORITE = 1;
    public static final int SINGLE_FAVORITE = 2;
    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;
    public static final int ALL_LAST_VIEW = 5;
    public static final int SINGLE_LAST_VIEW = 6;

    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        // '#' matches a single numeric path segment. For example, table_favorite/42 yields
        // SINGLE_FAVORITE, while table_favorite/abc yields NO_MATCH, which every method rejects
        // with IllegalArgumentException.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
        sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
    }
    /**
     * Returns a directory MIME type for table URIs and an item type for row URIs. For example,
     * FAVORITE_URI gives vnd.android.cursor.dir/vnd.exampledev.all_favorite.
     */
    @Override
    public String getType(Uri uri) {
        String contentType;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.exampledev.all_favorite";
                break;
            case SINGLE_FAVORITE:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.exampledev.single_favorite";
                break;
            case ALL_PLAYLIST:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.exampledev.all_playlist";
                break;
            case SINGLE_PLAYLIST:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.exampledev.single_playlist";
                break;
            case ALL_LAST_VIEW:
                contentType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.exampledev.all_last_view";
                break;
            case SINGLE_LAST_VIEW:
                contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.exampledev.single_last_view";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return contentType;
    }

    /**
     * Deletes matching rows and returns how many went. For a row code the last path segment is
     * ANDed onto the caller's selection. The favorite and last-view cases compare it with
     * track_id, and the playlist case compares it with _id. For example, table_favorite/7 with
     * selection "playlist_name = ?" runs WHERE playlist_name = ? AND track_id = 7.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                String trackId = uri.getLastPathSegment();
                // A null or empty selection is replaced outright rather than joined, so the clause
                // never begins with AND.
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + trackId;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = " + trackId;
                }
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String playlistId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + playlistId;
                } else {
                    selection = selection + " AND " + _ID + " = " + playlistId;
                }
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String lastViewId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + lastViewId;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = " + lastViewId;
                }
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();

        int rowsDeleted = db.delete(table, selection, selectionArgs);
        // The notification goes out even when rowsDeleted is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Only builds the helper; the file is opened and the schema created on the first get*Database
     * call. Returning true tells the framework the provider loaded.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        mDatabase = new AppDB(getContext());
        return true;
    }

    /**
     * Table and row URIs of the same table behave alike here: the id segment is ignored and the
     * values alone define the new row. Null values throw before the database is opened.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            throw new NullPointerException();
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        String table;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // db.insert returns the new rowid, or -1 when the insert fails, such as on a duplicate
        // playlist_name.
        long id = db.insert(table, null, values);
        Uri trackUri;
        if (id > 0) {
            trackUri = ContentUris.withAppendedId(CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i(TAG, "INSERTED");
        } else {
            trackUri = null;
            Log.i(TAG, "NOT INSERTED");
        }
        return trackUri;
    }
    /**
     * Null until onCreate assigns it; the framework calls onCreate before any other method here.
     */
    private AppDB mDatabase;

    /**
     * Unlike delete and update, all three row codes here filter on _id. appendWhere adds that
     * filter, and SQLiteQueryBuilder ANDs it with the caller's selection. For example,
     * table_last_view/3 with selection X yields WHERE (_id =3) AND (X).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String table;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                queryBuilder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // setTables must come before query; the builder has no table until then.
        queryBuilder.setTables(table);
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Observers watching the cursor are told to re-query when insert, update or delete notify
        // this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * table starts as the favorites table, so ALL_FAVORITE needs no assignment. For row codes the
     * id segment is ANDed onto the selection: favorites match it against track_id, while playlists
     * and last-view match it against _id. Returns the number of changed rows and notifies the URI
     * whatever that number is.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = TABLE_FAVORITE;
        switch (sUriMatcher.match(uri)) {
            case ALL_FAVORITE:
                break;
            case SINGLE_FAVORITE:
                String trackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = TRACK_ID + " = " + trackId;
                } else {
                    selection = selection + " AND " + TRACK_ID + " = " + trackId;
                }
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                String playlistId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = _ID + " = " + playlistId;
                } else {
                    selection = selection + " AND " + _ID + " = " + playlistId;
                }
                break;
            case ALL_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                break;
            case SINGLE_LAST_VIEW:
                table = TABLE_LAST_VIEW;
                String lastViewId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = " " + _ID + " = " + lastViewId;
                } else {
                    selection = selection + " AND " + _ID + " = " + lastViewId;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        int rowsUpdated = db.update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
