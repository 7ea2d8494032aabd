/*
 * Video list limited to one folder: the name from newInstance is matched against MediaStore's
 * BUCKET_DISPLAY_NAME, and the localized all string turns the filter off. Listing, tapping and
 * loader handling come from VideoMedia.
 */
package valentine.hdvideoplayer.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import valentine.hdvideoplayer.R;

public class MediaByCategory extends VideoMedia {
    private String mCategoryId;
    private String mAllString;

    public static MediaByCategory newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ID", categoryId);
        MediaByCategory fragment = new MediaByCategory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment must be created through newInstance, since the arguments are read without a
        // null check.
        Bundle arg = getArguments();
        mCategoryId = arg.getString("EXTRA_ID");
        mAllString = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int i, Bundle bundle) {
        String selection = null;
        String[] selectionArgs = new String[]{};

        if (!mAllString.equals(mCategoryId)) {
            // e.g. "Camera" gives bucket_display_name = ? with ["Camera"], which matches every
            // folder with that display name.
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{mCategoryId};
        }

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, null);
    }


}
