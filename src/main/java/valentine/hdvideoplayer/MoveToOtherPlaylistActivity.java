/*
 * Moves one track into another playlist chosen from a list of playlists loaded through a
 * CursorLoader from the app's content provider. onCreate reads the track and wires the buttons,
 * then initList attaches an empty adapter and starts loader 12345, whose cursor is swapped in when
 * loading finishes. Tapping a row runs the move on a worker thread and posts the outcome to the
 * main thread through handler, which sets RESULT_OK only on success and then finishes. The
 * new-playlist button opens MakePlaylistActivity. On its result the playlist is created off the
 * main thread and the same loader is restarted so the list shows it.
 */
package valentine.hdvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import valentine.hdvideoplayer.database.MyProvider;
import valentine.hdvideoplayer.database.MySql;
import valentine.hdvideoplayer.model.Track;

public class MoveToOtherPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private ListView list;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * worker threads run on the UI thread where toasts, setResult and finish belong.
     */
    private Handler handler = new Handler();
    protected CustomCursorAdapter adapter;
    private Track  track;
    /**
     * Request code used when starting MakePlaylistActivity and matched again in onActivityResult.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;

    private LinearLayout mPrompt;
    private String mMediaType;
    private ImageView mNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before any content view is set, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.track = intent.getParcelableExtra("EXTRA_TRACK");
        // Without a track there is nothing to move, so the screen closes and returns before
        // touching any view.
        if (this.track == null) {
            finish();
            return;
        }
        this.mMediaType = this.track.getType();
        setContentView(R.layout.activity_move_to_other_playlist);
        this.list = (ListView) findViewById(R.id.grid);
        this.mPrompt = ((LinearLayout) findViewById(R.id.promptSec));
        Button button1 = (Button) findViewById(R.id.cancel);
        button1.setOnClickListener(this);
        this.mNew = ((ImageView) findViewById(R.id.newButton));
        this.mNew.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(MoveToOtherPlaylistActivity.this, MakePlaylistActivity.class);
                MoveToOtherPlaylistActivity.this.startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
            }
        });
        initList();
    }

    private void initList() {
        // Starts with no cursor and maps the playlist_name column to the row's title view. Flags 0
        // means the adapter does no auto-requery; fresh data comes only through the loader
        // callbacks.
        this.adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, new String[] { "playlist_name" }, new int[] { R.id.title }, 0);
        this.list.setAdapter(this.adapter);
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // For a cursor-backed adapter the item is the shared cursor positioned on the
                // tapped row, so the name is read straight from it.
                Cursor cursor = (Cursor)parent.getItemAtPosition(position);
                if (cursor != null)
                    addToPlaylist(cursor.getString(cursor.getColumnIndex("playlist_name")));
            }
        });
        // Loader id 12345 is reused by restartLoader after a playlist is created; the same id must
        // be kept in both places.
        getLoaderManager().initLoader(12345, null, this);
    }
    private void addToPlaylist(final String playlistName) {
        new Thread(new Runnable() {
            public void run() {
                // The database move runs off the main thread, and its boolean result is carried
                // into the posted runnable as a final local.
                final boolean success = MySql.moveToPlaylist(getApplicationContext(), track, playlistName);
                handler.post(new Runnable() {
                    @SuppressLint("WrongConstant")
                    public void run() {
                        if (success) {
                            Toast.makeText(MoveToOtherPlaylistActivity.this, track.getName() + " " + getResources().getString(R.string.moved_to_playlist) + " " + playlistName, Toast.LENGTH_SHORT).show();
                            // This RESULT_OK is what MenuActivitymain waits for with request code
                            // 20 before it broadcasts and closes.
                            setResult(Activity.RESULT_OK);
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }
    /**
     * Thin SimpleCursorAdapter whose bindView only delegates, so each row shows just the mapped
     * playlist name.
     */
    protected class CustomCursorAdapter extends SimpleCursorAdapter
    {
        private LayoutInflater mInflater;

        public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags)
        {
            super(context, layout, c, from, to, flags);
            this.mInflater = LayoutInflater.from(context);
            this.mInflater.inflate(layout, null);
        }

        public void bindView(View view, Context context, Cursor cursor)
        {
            super.bindView(view, context, cursor);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries every row and column at PLAYLIST_URI with no selection or sort order, so the
        // list follows the provider's default order.
        return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A null cursor is ignored and the previous data stays on screen.
        if (this.adapter != null && cursor != null) {
            this.adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Drops the cursor when the loader resets so the adapter no longer reads from it.
        if (this.adapter != null) {
            this.adapter.swapCursor(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_CREATE_PLAYLIST does anything; any other code or
        // result falls through to default.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CREATE_PLAYLIST:
                        // The new playlist's name comes back in the EXTRA_ALBUM_TITLE extra.
                        final String playlistName = data.getStringExtra("EXTRA_ALBUM_TITLE");
                        new Thread(new Runnable() {
                            public void run() {
                                final boolean success = MySql.createPlaylist(MoveToOtherPlaylistActivity.this, playlistName);
                                handler.post(new Runnable() {
                                    @SuppressLint("WrongConstant")
                                    public void run() {
                                        if (success) {
                                            // On success the list is reloaded so the new playlist
                                            // appears; only a failure reaches the toast below.
                                            getLoaderManager().restartLoader(12345, null, MoveToOtherPlaylistActivity.this);
                                            return;
                                        }
                                        Toast.makeText(MoveToOtherPlaylistActivity.this, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }).start();
                        return;
                }
            default:
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                addToPlaylist("");
                break;
        }}
}
