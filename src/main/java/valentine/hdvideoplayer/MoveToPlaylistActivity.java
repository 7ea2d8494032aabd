/*
 * Adds one track to a playlist chosen from a provider-backed list, using the same loader, adapter
 * and create-playlist flow as the move screen but calling MySql.addToPlaylist. onCreate reads the
 * track, wires the new, OK and cancel buttons, and starts loader 12345. Each add runs on a worker
 * thread and its result is posted back through handler, which shows a success or failure toast,
 * sets RESULT_OK only on success, and always finishes. Creating a playlist restarts the loader so
 * the new name appears in the list.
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
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import valentine.hdvideoplayer.database.MyProvider;
import valentine.hdvideoplayer.database.MySql;
import valentine.hdvideoplayer.model.Track;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private ListView list;
    /**
     * Built on the main thread with the activity, so runnables posted from worker threads run
     * where UI calls are allowed.
     */
    private Handler handler = new Handler();
    protected CustomCursorAdapter adapter;
    private Track  track;
    /**
     * Request code for MakePlaylistActivity, matched in onActivityResult.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;
    private ImageView mNew;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.track = intent.getParcelableExtra("EXTRA_TRACK");
        if (this.track == null) finish();
        setContentView(R.layout.activity_move_to_playlist);
        this.list = (ListView) findViewById(R.id.grid);
        this.mNew = ((ImageView) findViewById(R.id.newButton));
        this.mNew.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(MoveToPlaylistActivity.this, MakePlaylistActivity.class);
                MoveToPlaylistActivity.this.startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
            }
        });
        // OK calls addToPlaylist with an empty playlist name, and cancel closes with no result
        // set.
        Button button2 = (Button) findViewById(R.id.ok);
        Button button1 = (Button) findViewById(R.id.cancel);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        initList();
    }

    private void initList() {
        // Adapter starts empty and maps playlist_name to the row title; with flags 0 it relies on
        // the loader for every refresh.
        this.adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, new String[] { "playlist_name" }, new int[] { R.id.title }, 0);
        this.list.setAdapter(this.adapter);
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The item is the adapter's cursor moved to the tapped row, so the playlist name
                // is read from it directly.
                Cursor cursor = (Cursor)parent.getItemAtPosition(position);
                if (cursor != null)
                    addToPlaylist(cursor.getString(cursor.getColumnIndex("playlist_name")));
            }
        });
        // Same loader id that restartLoader uses after a playlist is created.
        getLoaderManager().initLoader(12345, null, this);
    }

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
        // Loads all playlist rows and columns in the provider's default order.
        return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A null cursor leaves the current list unchanged.
        if (this.adapter != null && cursor != null) {
            this.adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Releases the adapter's cursor when the loader is reset.
        if (this.adapter != null) {
            this.adapter.swapCursor(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to REQUEST_CREATE_PLAYLIST is handled; anything else is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE_PLAYLIST:
                    final String playlistName = data.getStringExtra("EXTRA_ALBUM_TITLE");
                    new Thread(new Runnable() {
                        public void run() {
                            // Playlist creation runs off the main thread; success restarts loader
                            // 12345, and failure shows a long toast.
                            final boolean success = MySql.createPlaylist(MoveToPlaylistActivity.this, playlistName);
                            handler.post(new Runnable() {
                                @SuppressLint("WrongConstant")
                                public void run() {
                                    if (success) {
                                        getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
                                        return;
                                    }
                                    Toast.makeText(MoveToPlaylistActivity.this, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }).start();
                    return;
            }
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
    private void addToPlaylist(final String playlistName) {
        new Thread(new Runnable() {
            public void run() {
                // The add runs on a worker thread. Both outcomes show a toast naming the track,
                // only success sets RESULT_OK, and finish runs either way.
                final boolean success = MySql.addToPlaylist(getApplicationContext(), track, playlistName);
                handler.post(new Runnable() {
                    @SuppressLint("WrongConstant")
                    public void run() {
                        if (success) {
                            Toast.makeText(MoveToPlaylistActivity.this, track.getName() + " " + getResources().getString(R.string.added_in_favorite), Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                        } else {
                            Toast.makeText(MoveToPlaylistActivity.this, track.getName()  + " " + getResources().getString(R.string.cannot_add_into_favorite), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }
 }
