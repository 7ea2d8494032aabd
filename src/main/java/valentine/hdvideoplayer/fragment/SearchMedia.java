/*
 * Video list filtered by title: the query from newInstance becomes a LIKE pattern against
 * MediaStore titles. The list, loader callbacks and tap-to-play are set up as in VideoMedia, but
 * under this class's own loader id.
 */
package valentine.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.adapter.VideoAdapter;

public class SearchMedia extends VideoMedia {
    /**
     * This static field hides VideoMedia.LOADER_ID. initList here uses this fixed id rather than
     * VideoMedia's.
     */
    protected static int LOADER_ID = "SearchMedia".hashCode();
    private int mOrder;
    private String mQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    public static SearchMedia newInstance(String query) {
        Bundle args = new Bundle();
        args.putString("EXTRA_QUERY", query);
        SearchMedia fragment = new SearchMedia();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();

        if (arg != null) {
            // Without arguments mQuery stays null, and the search lists every video.
            mQuery = arg.getString("EXTRA_QUERY");
        }

    }



    @Override
    protected void initList() {
        adapter = new VideoAdapter(getActivity(), R.layout.row_video1, null, new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        grid.setAdapter(adapter);
        // restartLoader discards any earlier loader with this id, so each new search page runs its
        // own query instead of getting the previous results.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                // The cursor is already at the tapped row, which the external-player branch of
                // playVideos relies on.
                playVideos(getActivity(), cursor, position, true);
            }
        });

    }

    @Override
    protected Loader<Cursor> getCursorLoader(int i, Bundle bundle) {
        String selection = null;
        String[] selectionArgs = new String[]{};

        // A null or empty query leaves selection null, so every external video is returned.
        if (!TextUtils.isEmpty(mQuery)) {
            selection = MediaStore.Video.Media.TITLE + " like ?";
            // The query is wrapped in % for a contains match, e.g. cat gives %cat%; a % or _ typed
            // by the user also acts as a wildcard.
            selectionArgs = new String[]{"%" + mQuery + "%"};
        }
        Log.i("getCursorLoader", "" + mQuery);
        Log.i("getCursorLoader", "" + selection);
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, null);
    }


}
