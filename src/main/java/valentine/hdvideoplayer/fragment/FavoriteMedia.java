/*
 * Favorites page: a list whose rows come from a CursorLoader over MyProvider.FAVORITE_URI, sorted
 * by playlist name and then by position within the playlist. Each row shows the track name, its
 * playlist name and its duration, and a click passes the clicked cursor row and its position to
 * playVideosDB.
 */
package valentine.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.database.MyProvider;

/**
 * The favorites page: every favorite row, by playlist and then by its stored position. A click
 * plays the list from the clicked row.
 */
public class FavoriteMedia extends DBFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        // Starts with no cursor, so the list is empty until one arrives; note the playlist name is
        // shown in the titlePublishedAt view.
        adapter = new CustomCursorAdapter(getActivity(), R.layout.row_video1, null,
                new String[]{"track_name", "playlist_name", "track_duration"},
                new int[]{R.id.title, R.id.titlePublishedAt, R.id.time});
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playVideosDB(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
            }
        });
        // restartLoader rather than initLoader, so each new view re-runs the query instead of
        // reusing the last result and picks up favorites changed while the page was away.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        return rootView;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int i, Bundle bundle) {
        // A null projection returns every column, which covers the three mapped ones and anything
        // else read from the clicked row.
        return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, null, null,
                "playlist_name, position_playlist");
    }
}
