// Small working replacement for the almeros gesture library's RotateGestureDetector, which is not
// served here: on each two-finger move it reports by how many degrees the line between the two
// fingers turned back since the last event (the previous angle less the new one).
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector {

    private final SimpleOnRotateGestureListener mListener;
    private float mAngle, mDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    @Override
    boolean update(MotionEvent event, boolean report) {
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        // Kept within -180 to 180 so that crossing the axis is no full turn.
        mDelta = (mAngle - angle + 540) % 360 - 180;
        mAngle = angle;
        return report && mListener.onRotate(this);
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
