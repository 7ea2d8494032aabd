/*
 * Base for pages whose rows come from the app's database through a framework Loader: subclasses
 * supply getCursorLoader and an adapter, and each load is swapped into that adapter and kept in
 * currentCursor. CustomCursorAdapter adds a menu button to each row that opens MenuActivitymain
 * for that row, passing the Track built by MySql.initTrack, a favorite flag and the row's
 * playlist_name.
 */
package valentine.hdvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import java.io.Serializable;

import valentine.hdvideoplayer.MenuActivitymain;
import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.database.MySql;

public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected final String TAG = getClass().getSimpleName();
    protected Class<?> clz = getClass();
    /**
     * Derived from the subclass's simple name, so each subclass gets its own loader id while
     * instances of one subclass share it.
     */
    protected int LOADER_ID = clz.getSimpleName().hashCode();
    protected String id;
    protected int currentPosition;
    protected SimpleCursorAdapter adapter;
    /**
     * The last cursor handed to the adapter; the loader owns it and nothing here closes it.
     */
    protected Cursor currentCursor;
    protected AbsListView grid;
    protected boolean isFirstCall = true;
    protected static final int REQUEST_SONG_MENU = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return getCursorLoader(i, bundle);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
            currentCursor = cursor;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    protected abstract Loader<Cursor> getCursorLoader(int i, Bundle bundle);

    /**
     * One click listener serves every row, and the row index travels in the menu button's tag.
     */
    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        protected LayoutInflater mInflater;
        private Context mContext;
        /**
         * The row layout, kept for the inflate fallback in getView.
         */
        private int row;
        private View.OnClickListener menuTrackListener;

        public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to, 0);

            row = layout;
            mContext = context;
            mInflater = LayoutInflater.from(context);


            menuTrackListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem moves the adapter's cursor to that row, so the cursor must hold a
                    // playlist_name column as well as whatever MySql.initTrack reads.
                    int position = (Integer) v.getTag();
                    final Cursor c = (Cursor) getItem(position);
                    mContext.startActivity(new Intent(mContext, MenuActivitymain.class)
                            .putExtra("EXTRA_TRACK", (Serializable) MySql.initTrack(c))
                            .putExtra("EXTRA_IS_FAVORITE", true)
                            .putExtra("EXTRA_PLAYLIST_NAME", c.getString(c.getColumnIndex("playlist_name"))));
                }
            };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Fall back to inflating the row layout when no view was returned.
            if (view == null) {
                view = View.inflate(mContext, row, null);
            }
            // The tag is set again on every call because convertView may be a recycled row from
            // another position.
            ImageButton menuButton = (ImageButton) view.findViewById(R.id.menuButton);
            if (menuButton != null) {
                menuButton.setOnClickListener(menuTrackListener);
                menuButton.setTag(position); // Set tag to know for which row the button was pressed
            }
            return view;
        }

        @Override
        public void bindView(View v, Context context, Cursor c) {
            super.bindView(v, context, c);
        }
    }
}
