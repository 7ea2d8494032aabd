package valentine.hdvideoplayer.dragsortlist;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * SimpleCursorAdapter whose rows can be reordered by drop(from, to). The cursor is left as it is:
 * the adapter keeps the cursor position of each row in the order it shows them.
 */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {

	private final ArrayList<Integer> mListMapping = new ArrayList<>();

	public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		for (int i = 0; c != null && i < c.getCount(); i++) {
			mListMapping.add(i);
		}
	}

	/**
	 * Moves the row shown at from so that it is shown at to.
	 */
	public void drop(int from, int to) {
		mListMapping.add(to, mListMapping.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(mListMapping.get(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(mListMapping.get(position));
	}
}
