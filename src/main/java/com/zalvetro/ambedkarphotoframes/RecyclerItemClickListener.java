/*
 * Feeds every touch the RecyclerView sees to a GestureDetector from onInterceptTouchEvent, but
 * never intercepts, so scrolling and the item views still get their events. When a single tap
 * completes, the detector returns true and the child under that event gets the click callback. A
 * long press is reported from the detector's own callback. Positions come from
 * getChildAdapterPosition, which can be NO_POSITION for a child that is being removed.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap and a long press on a RecyclerView item, with the item's view and adapter
 * position under the finger.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickCallback {
        void KK_Touch_RecyclerClick_Listener_onClick(View view, int position);

        void KK_Touch_RecyclerClick_Listener_onLongClick(View view, int position);
    }

    private final OnItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes the detector report a finished tap to
                // onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    callback.KK_Touch_RecyclerClick_Listener_onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The child is looked up on every event, so a tap whose up lands off every child is
        // dropped.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.KK_Touch_RecyclerClick_Listener_onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false never claims the touches, so the empty onTouchEvent below is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
