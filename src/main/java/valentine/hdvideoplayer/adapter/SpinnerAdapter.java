/*
 * Feeds a spinner from an array of strings. It inflates its own layouts for the closed spinner and
 * for the drop-down list, and puts the item at each position into the text view with id text.
 */
package valentine.hdvideoplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import valentine.hdvideoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

	private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;
	private static int sLayout = R.layout.simple_spinner_item;
	private PageType mPageType;
	private Context activity;
	@SuppressLint("WrongConstant")
	private LayoutInflater inflater;

	@SuppressLint("WrongConstant")
	public SpinnerAdapter(Context activity, String[] items, PageType pageType) {
		// The superclass gets sLayout, but both view methods are overridden, so the layouts passed
		// to getCustomView decide what is shown.
		super(activity, sLayout, items);
		this.activity = activity;
		mPageType = pageType;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(sLayoutDropdown, position, cnvtView, prnt);
	}

	@Override
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(sLayout, pos, cnvtView, prnt);
	}

	public View getCustomView(int layout, int position, View convertView,
			ViewGroup parent) {
		// convertView is not reused; each call inflates a new view from the given layout.
		View mySpinner = inflater.inflate(layout, parent, false);
		TextView main_text = (TextView) mySpinner.findViewById(R.id.text);
		main_text.setText(getItem(position));

		return mySpinner;
	}

	public enum PageType {
		FAVORITE, FOLDERS, VIDEOS
	}
}
