// Small working replacement for the almeros gesture library's ShoveGestureDetector, which is not
// served here: on each two-finger move it reports the two fingers' mean vertical movement since
// the last event.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class ShoveGestureDetector extends TwoFingerGestureDetector {

    private final SimpleOnShoveGestureListener mListener;
    private float mY0, mY1, mDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        mListener = listener;
    }

    @Override
    boolean update(MotionEvent event, boolean report) {
        mDelta = (event.getY(0) - mY0 + event.getY(1) - mY1) / 2;
        mY0 = event.getY(0);
        mY1 = event.getY(1);
        return report && mListener.onShove(this);
    }

    public float getShovePixelsDelta() {
        return mDelta;
    }

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
