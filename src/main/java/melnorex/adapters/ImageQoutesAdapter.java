/*
 * Feeds an AdapterView one cell per drawable id in the array it is given, each cell inflated from
 * layout_filter and showing the id at its position.
 */
package melnorex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import melnorex.mrsquare.R;

/**
 * One layout_filter cell per drawable id, showing that drawable (Constant.qoutes or
 * Constant.backgrounds).
 */
public class ImageQoutesAdapter extends BaseAdapter {
	/**
	 * The drawable ids, in display order; getCount and getView read this array as passed in.
	 */
	Context mContext;
	LayoutInflater mInflater;
	int[] imageIds;

	public ImageQoutesAdapter(Context c, int[] imageIds) {
		this.mContext = c;
		this.imageIds = imageIds;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the boxed drawable id, while getItemId returns only the position.
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A new cell stores its ImageView as the tag, so a reused cell skips the findViewById
		// lookup and only its image changes.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_filter, null);
			imageView = convertView.findViewById(R.id.layout_Filter_imageView);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		imageView.setImageResource(imageIds[position]);
		return convertView;
	}
}
