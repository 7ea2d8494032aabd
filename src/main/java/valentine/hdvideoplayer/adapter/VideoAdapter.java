/*
 * Binds MediaStore video rows to list or grid items, each showing a title, a duration, the date
 * added and a thumbnail. It also opens a menu screen for a row when that row's menu button is
 * tapped. bindView stores the row's cursor position in the button's tag. onClick reads that tag
 * back, moves the adapter's cursor to it, and builds a Track from the row to pass to
 * MenuActivitymain. The constructor chooses the grid row layout when BaseActivity.sLayout is
 * non-zero.
 */
package valentine.hdvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.Serializable;

import valentine.hdvideoplayer.BaseActivity;
import valentine.hdvideoplayer.MenuActivitymain;
import valentine.hdvideoplayer.R;
import valentine.hdvideoplayer.app.MyApp;
import valentine.hdvideoplayer.model.Track;
import valentine.hdvideoplayer.utils.MyImageUtil;
import valentine.hdvideoplayer.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements OnClickListener {
	private FragmentActivity ctx;
	protected LayoutInflater mInflater;
	private boolean isGrid;
	/**
	 * Layout resource that newView inflates; it is either the passed layout or the grid layout.
	 */
	private int row;
	private MyImageUtil mMyImageUtil;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.menuButton:
			// The cursor position that bindView stored on this button.
			Integer pos = (Integer) v.getTag();
			Cursor cur = this.getCursor();
			// Moves the adapter's own cursor, so anything that reads it next without repositioning
			// sees this row.
			cur.moveToPosition(pos);

			String id = cur.getString(cur.getColumnIndex(MediaStore.Video.Media._ID));

			String title = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.TITLE));
			String mediaPath = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
			long duration = cur.getLong(cur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
			long dateUpload = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

			String bucketId = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
			String bucketName = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));

			Track track = new Track();
			track.setId(id);
			track.setChannelTitle(bucketName);
			track.setChannelId(bucketId);
			// MediaStore stores duration in milliseconds, so 95000 becomes 95 seconds before
			// formatting.
			track.setDuration(MyUtils.secondsToString(duration / 1000));
			track.setPath(mediaPath);
			track.setType("media");

			track.setPublishedAt(MyUtils.convertDateToString(dateUpload));
			track.setTitle(title);

			// The Track goes into the intent as a Serializable, with the favorite flag set to
			// false.
			ctx.startActivity(new Intent(ctx, MenuActivitymain.class)
					.putExtra("EXTRA_TRACK", (Serializable) track)
					.putExtra("EXTRA_IS_FAVORITE", false));
			break;

		default:
			break;
		}

	}

	public VideoAdapter(FragmentActivity context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
		row = layout;
		// sLayout is read once here, so a changed layout setting applies only to adapters built
		// afterwards.
		isGrid = BaseActivity.sLayout != 0;
		if (isGrid) {
			row = R.layout.row_video_grid;
		}

		ctx = context;
		mInflater = LayoutInflater.from(ctx);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// With a null parent, the layout params on the row XML's root view are not applied.
		return mInflater.inflate(row, null);
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		// The superclass first fills the views mapped by the from/to columns, and the fields below
		// are then set over them.
		super.bindView(v, context, c);

		ImageView menuButton = (ImageView) v.findViewById(R.id.menuButton);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView titlePublishedAt = (TextView) v.findViewById(R.id.titlePublishedAt);
		TextView time = (TextView) v.findViewById(R.id.time);

		CharSequence name = c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE));
		String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
		long duration = c.getLong(c.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));

		long dateUpload = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

		title.setText(name);
		// The position in this tag is what onClick uses to find the row again.
		menuButton.setTag(c.getPosition());
		menuButton.setOnClickListener(this);
		time.setText("Duratation: " + MyUtils.secondsToString(duration / 1000));
		// This is null when the inflated row layout has no such view, and the date is then not
		// shown.
		if (titlePublishedAt != null) {
			titlePublishedAt.setText("Date: " + MyUtils.convertDateToString(dateUpload));
		}
		mMyImageUtil.loadImageLocalVideo(path, (ImageView) v.findViewById(R.id.thumbnail));

	}

}
