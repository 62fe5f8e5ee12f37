/*
 * Shows one bitmap thumbnail for each filter in imageFiltersList, inflated from layout_filter on a
 * framed background. The row count comes from the filter list, but each row's image is taken from
 * bmpList at the same index, so both lists must be aligned and bmpList must be at least as long.
 * The filters themselves are never applied here; the bitmaps are shown as given. Views are
 * recycled through a ViewHolder kept in the tag.
 */
package melnorex.customeviews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import melnorex.mrsquare.R;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ImageFilterAdapter extends BaseAdapter{
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;

	private Activity context;
	private LayoutInflater mLayoutInflater;

	ArrayList<Bitmap> bmpList;   
	/**
	 * Only sets the row count. Row images come from bmpList.
	 */
	ArrayList<GPUImageFilter> imageFiltersList;
	
    public ImageFilterAdapter(Activity context, ArrayList<GPUImageFilter> imageFiltersList, ArrayList<Bitmap> bmpList) {
                this.context = context;
                this.bmpList = bmpList;
                this.imageFiltersList= imageFiltersList;
                mLayoutInflater = LayoutInflater.from(context);
                
    }

    @Override
    public int getCount() {
            return imageFiltersList.size();
    }

    @Override
    public Object getItem(int position) {
            return position;
    }

    @Override
    public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart and the position must be used.
            return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                    holder=new ViewHolder();
                    view = mLayoutInflater.inflate(R.layout.layout_filter, null);
                    holder.img_filter = view.findViewById(R.id.layout_Filter_imageView);
                    holder.mainView = view.findViewById(R.id.layout_filter_main);
                    view.setTag(holder);
            } else {
                    holder=(ViewHolder)view.getTag();
            }


            // Throws IndexOutOfBoundsException if bmpList has fewer entries than imageFiltersList.
            holder.img_filter.setImageBitmap(bmpList.get(position));
            
            holder.mainView.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);

            return view;
    }

    private static class ViewHolder {
            ImageView img_filter;
            RelativeLayout mainView;
    }

}
