/*
 * Base for fragments that fill a cursor adapter from a framework Loader: onCreateLoader defers to
 * the subclass's getCursorLoader, and each loaded cursor is swapped into adapter, which the
 * subclass must have created, or the result is ignored.
 */
package valentine.hdvideoplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class BaseMedia extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected final String TAG = getClass().getSimpleName();
    protected static int LOADER_ID = 3242234;
    protected String id;
    protected int currentPosition;
    protected SimpleCursorAdapter adapter;
    protected AbsListView grid;
    protected Class<?> clz = getClass();
    protected boolean isFirstCall = true;
    protected static final String sort = MediaStore.Video.Media.DATE_ADDED + " DESC";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return getCursorLoader(i, bundle);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null && cursor != null) {
            // swapCursor leaves the old cursor open because the loader owns and closes the cursors
            // it delivers; a null result keeps the current contents.
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        if (adapter != null) {
            // Drops the adapter's reference before the loader closes its cursor.
            adapter.swapCursor(null);
        }
    }

    protected abstract Loader<Cursor> getCursorLoader(int i, Bundle bundle);
}
