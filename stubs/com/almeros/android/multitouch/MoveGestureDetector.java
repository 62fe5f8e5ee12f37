// Small working replacement for the almeros gesture library's MoveGestureDetector, which is not
// served here: on each move it reports how far the focus point (the mean of the fingers that are
// down) went since the last event.
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    private final SimpleOnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private float mFocusX, mFocusY;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger going up no longer counts towards the focus.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
        }
        int count = event.getPointerCount() - (lifted < 0 ? 0 : 1);
        boolean handled = false;
        if (action == MotionEvent.ACTION_MOVE) {
            mFocusDelta.set(sumX / count - mFocusX, sumY / count - mFocusY);
            handled = mListener.onMove(this);
        }
        mFocusX = sumX / count;
        mFocusY = sumY / count;
        return handled;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
