/*
 * Builds all of the adapter's views in one row and scrolls that row by horizontal drags. Each
 * layout pass discards the old children and asks the adapter for fresh ones, so setAdapter and the
 * data observer only need to request a layout. Touch handling uses the down and last x positions
 * to tell a drag from a tap, and onLayout sets the scroll limit.
 */
package melnorex.customeviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's item views side by side in one row, scrolls them with a horizontal drag and
 * reports a tap on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Content width minus view width, never below 0, set in onLayout and used to clamp every
	 * scroll.
	 */
	private int mMaxScrollX;
	private float mDownX, mLastX;
	private boolean isDragging;
	private final int mTouchSlop;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mDataObserver);
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every pass rebuilds each item with a null convertView, so nothing is recycled and items
		// off screen are made too.
		removeAllViewsInLayout();
		int x = 0;
		int height = bottom - top;
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Five items 100 px wide in a 320 px view give x = 500 and a limit of 180; a row narrower
		// than the view gives 0.
		mMaxScrollX = Math.max(0, x - (right - left));
		// Pulls the current scroll back inside the new limit in case the row got narrower.
		scrollTo(Math.min(getScrollX(), mMaxScrollX), 0);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the slop measured from the down point, the gesture stays a
			// drag until the next down.
			isDragging |= Math.abs(event.getX() - mDownX) > mTouchSlop;
			if (isDragging)
				scrollTo(Math.max(0, Math.min(mMaxScrollX, getScrollX() + (int) (mLastX - event.getX()))), 0);
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!isDragging)
				performTap((int) event.getX() + getScrollX());
			break;
		}
		return true;
	}

	private void performTap(int x) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight()) {
				// Children are added in adapter order, so the child index is also the adapter
				// position.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
