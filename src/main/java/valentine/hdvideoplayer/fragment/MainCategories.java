/*
 * Folder picker page: a loader from SqlLoader.initVideosAlbums returns a set of folder names,
 * which fill a spinner headed by the all entry. Each pick swaps a MediaByCategory page for that
 * name into the sub page area and stores the name in preferences. On the next visit the stored
 * name is selected again, and that selection loads its page.
 */
package valentine.hdvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.adapter.SpinnerAdapter;
import valentine.hdvideoplayer.loader.SqlLoader;
import valentine.hdvideoplayer.utils.MyUtils;

public class MainCategories extends BaseFragment {

    private static final String SPINNER_NAME_CATEGORIES = "SPINNER_NAME_CATEGORIES";
    private static final int LOADER_INIT_ID = "MainCategories".hashCode();
    private Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    /**
     * Latest folder set; it starts empty and is replaced on each finished load.
     */
    private HashSet<String> listAlbums = new HashSet<>();

    /**
     * The loader returns a HashSet of folder names, whose order is not fixed, so the picked folder
     * is stored by name.
     */
    private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> data) {

            // The loader is the activity's, so a load can finish after this page has gone.
            if (data != null && isAdded()) {
                listAlbums = data;
                initSpinner(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        mSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        // initLoader reuses a loader the activity already keeps under this id, and forceLoad makes
        // it run again, so each new view gets fresh names. The saved state bundle is passed as the
        // loader arguments.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();
        return rootView;
    }

    private void initSpinner(HashSet<String> data) {
        ArrayList<String> arr = new ArrayList<>();

        // Index 0 is always the all entry and the set's names follow in iteration order, e.g.
        // {Camera, Movies} may give [all, Camera, Movies].
        arr.add(getString(R.string.all));

        Iterator<String> it = data.iterator();
        while (it.hasNext()) {
            arr.add(it.next());
        }

        mAdapter = new SpinnerAdapter(getActivity(), arr.toArray(new String[0]), SpinnerAdapter.PageType.FOLDERS);

        mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        mSpinner.setAdapter(mAdapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item text is the folder name itself; picking the all entry passes that
                // localized string, which MediaByCategory reads as no filter.
                changeSubPage(MediaByCategory.newInstance((String) parent.getItemAtPosition(position)));
                MyUtils.putPrefString(getActivity(), SPINNER_NAME_CATEGORIES, (String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The stored folder may have disappeared, so it falls back to 0 ("all"). setSelection
        // fires onItemSelected, which loads the page.
        int position = arr.indexOf(MyUtils.getPrefString(getActivity(), SPINNER_NAME_CATEGORIES, null));

        // Example: stored "Movies" in [all, Camera, Movies] gives index 2.
        if (position >= 0) {
            mSpinner.setSelection(position);
        } else {
            mSpinner.setSelection(0);
        }
    }

}
