// Part of the small working replacement for the almeros gesture library, which is not served
// here: hands each event with two or more fingers down to update(), which reports it to the
// listener when it is a move that follows another two-finger event.
package com.almeros.android.multitouch;

import android.view.MotionEvent;

abstract class TwoFingerGestureDetector {

    private boolean isActive;

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            isActive = false;
            return false;
        }
        boolean handled = update(event, isActive && event.getActionMasked() == MotionEvent.ACTION_MOVE);
        isActive = true;
        return handled;
    }

    /** Takes the first two fingers' positions as the new start, and reports when report is set. */
    abstract boolean update(MotionEvent event, boolean report);
}
