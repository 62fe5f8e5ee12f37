/*
 * Supplies one cell for each drawable in Constant.frames, reusing the same layout_filter cell as
 * the color bar. Every frame after the first is tinted with the color at
 * FrameColorBarAdpater.colorIds[0]. Recycled cells keep their ImageView in a ViewHolder tag.
 */
package melnorex.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import melnorex.mrsquare.R;
import melnorex.utilities.Constant;

public class ImageFrameAdapter extends BaseAdapter{
	Context mContext;
	LayoutInflater mInflater;

	public ImageFrameAdapter(Context c) {
		this.mContext =c;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return Constant.frames.length;
	}

	@Override
	public Object getItem(int position) {
		// Items and ids carry no data: null and 0. Listeners must work from the clicked position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_filter, null);
			viewHolder = new ViewHolder();
			viewHolder.frameView = convertView
					.findViewById(R.id.layout_Filter_imageView);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.frameView.setImageResource(Constant.frames[position]);
		
		// Position 0 is left untinted. SRC_ATOP keeps the drawable's own alpha shape and paints
		// the tint color over its visible pixels only.
		if(position > 0)
			viewHolder.frameView.getDrawable()
			.setColorFilter(
					mContext.getResources().getColor(FrameColorBarAdpater.colorIds[0]),
					PorterDuff.Mode.SRC_ATOP);
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView frameView;
	}

}
