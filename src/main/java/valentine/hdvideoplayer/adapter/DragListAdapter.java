/*
 * Keeps a list of row ids in step with drag-and-drop reordering of a cursor-backed list, and draws
 * each row with a title and a thumbnail. The constructor walks the cursor once to collect every
 * _ID in cursor order. After the superclass handles a drop, drop moves the matching id the same
 * way, so getDragModel gives the ids in the order shown on screen. getView reuses row views
 * through a holder and reads the title and stream path from the cursor.
 */
package valentine.hdvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.app.MyApp;
import valentine.hdvideoplayer.dragsortlist.SimpleDragSortCursorAdapter;
import valentine.hdvideoplayer.utils.MyImageUtil;

public class DragListAdapter extends SimpleDragSortCursorAdapter {

	private static final String TAG = "DragListAdapter";
	/**
	 * Row _ID values in display order. getDragModel returns this same list object, so callers see
	 * later drops without calling it again.
	 */
	final LinkedList<String> dragModels;
	private int mLayoutId;
	private Context ctx;

	protected LayoutInflater mInflater;

	private MyImageUtil mMyImageUtil;

	public DragListAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		dragModels = new LinkedList<String>();
		ctx = context;
		mInflater = LayoutInflater.from(ctx);
		mLayoutId = layout;
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();

		// An empty cursor fails moveToFirst and leaves the list empty. Otherwise the loop leaves
		// the cursor past its last row.
		if (c.moveToFirst()) {
			do {

				String id = c.getString(c.getColumnIndex(BaseColumns._ID));

				dragModels.add(id);
			} while (c.moveToNext());
		}

	}

	public LinkedList<String> getDragModel() {
		return dragModels;
	}

	@Override
	public void drop(int from, int to) {
		super.drop(from, to);

		Log.i("drop old", dragModels.toString());
		// remove(from) shifts later ids left before add(to, ...). For example, with [a,b,c],
		// from=0 and to=2, remove gives [b,c] and add gives [b,c,a].
		dragModels.add(to, dragModels.remove(from));
		Log.i("drop new", dragModels.toString());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The item is cast to a Cursor and read for this row's track_name and stream columns.
		Cursor c = (Cursor) this.getItem(position);

		// Joining with "" turns a null title into the text "null" instead of passing null to
		// setText.
		CharSequence title = "" + c.getString(c.getColumnIndex("track_name"));
		String path = c.getString(c.getColumnIndex("stream"));

		viewHolder.title.setText(title);
		mMyImageUtil.loadImageLocalVideo("" + path, viewHolder.image);

		return convertView;
	}

	private static class ViewHolder {
		private TextView title;
		private ImageView image;
	}
}
