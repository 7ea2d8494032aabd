/*
 * Lists every video in MediaStore's external collection. onCreateView inflates the layout chosen
 * by getLayout, and initList attaches a VideoAdapter with no cursor and restarts the activity's
 * loader with this fragment as callback; BaseMedia's onLoadFinished later swaps the cursor in. A
 * tap passes the row's cursor and position to playVideos.
 */
package valentine.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.adapter.VideoAdapter;

public class VideoMedia extends BaseMedia {
    /**
     * Hides BaseMedia.LOADER_ID; subclasses that keep this initList, such as MediaByCategory, also
     * use this id through getLoaderId.
     */
    protected static int LOADER_ID = "VideoMedia".hashCode();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);
        grid = (AbsListView) rootView.findViewById(R.id.grid);
        initList();
        return rootView;
    }

    protected void initList() {
        adapter = new VideoAdapter(getActivity(), R.layout.row_video1, null, new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        grid.setAdapter(adapter);
        getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                playVideos(getActivity(), cursor, position, true);
            }
        });

    }

    /**
     * The same id on every initList call, so restartLoader replaces the loader of the page shown
     * before and closes its cursor.
     */
    private int getLoaderId() {
        return LOADER_ID;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int i, Bundle bundle) {
        // No projection, selection or sort order, so all columns come back in the provider's
        // default order.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
    }


}
