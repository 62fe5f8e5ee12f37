/*
 * Supplies a list or grid with one cell for each color resource in colorIds. Each cell is inflated
 * from layout_filter and shows that color as its image on a framed background. Recycled cells
 * reuse a View_Holder stored in the view's tag. ImageFrameAdapter also reads colorIds, using its
 * first entry as the frame tint.
 */
package melnorex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import melnorex.mrsquare.R;

public class FrameColorBarAdpater extends BaseAdapter {
    private Activity mContext;
    LayoutInflater layoutInflater;
    /**
     * Shared by every getView call and overwritten on each one, so it only holds the holder of the
     * row being bound.
     */
    View_Holder holder;
    /**
     * The array order sets the cell positions. ImageFrameAdapter reads index 0 from it.
     */
    public static int[] colorIds=new int[]{
    		R.color.Black,
    		R.color.Blue,
    		R.color.Cyan, 
    		R.color.Gray,
    		R.color.Green, 
    		R.color.Lime,
    		R.color.Magenta,
    		R.color.Maroon,
    		R.color.Navy, 
    		R.color.Olive,
    		R.color.Purple, 
    		R.color.Red,
    		R.color.Silver,
    		R.color.Teal,
    		R.color.White,
    		R.color.Yellow
    };
    
    public FrameColorBarAdpater(Activity context) {

    	this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

	return colorIds.length;
    }

    @Override
    public Object getItem(int position) {

	// Returns the position boxed as an Integer, not the color resource. Callers look the color up
	// in colorIds themselves.
	return position;
    }

    @Override
    public long getItemId(int position) {

	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	// Only a new view is inflated and searched with findViewById. A recycled view gets its holder
	// back from the tag.
	if (convertView == null) {
	    convertView = layoutInflater.inflate(R.layout.layout_filter, null);
	    holder = new View_Holder();
	    holder.color_image = convertView.findViewById(R.id.layout_Filter_imageView);
	    holder.mainView = convertView
		    .findViewById(R.id.layout_filter_main);
	    convertView.setTag(holder);
	} else {

	    holder = (View_Holder) convertView.getTag();
	}

	holder.color_image.setVisibility(View.VISIBLE);

	holder.color_image.setImageResource(colorIds[position]);

	holder.mainView.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
	return convertView;

    }

    private class View_Holder {
    	ImageView color_image;
    	RelativeLayout mainView;
    }
}
