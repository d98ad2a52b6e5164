/*
 * An ImageView for full-size images that reports single taps to one listener. Every touch goes
 * first to a GestureDetector. The detector claims the whole gesture from its first down event, and
 * it fires the listener only once a tap is confirmed not to be a double tap. With no listener set,
 * taps are still consumed.
 */
package com.privavo.tsfsend.common.widgets.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 大图展示用的 ImageView，单击时回调 OnSingleTapListener
 */
public class MatrixImageView extends ImageView {
    private OnSingleTapListener onSingleTapListener;
    private final GestureDetector gestureDetector;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here keeps the detector receiving the rest of the gesture;
                // returning false would mean the tap is never seen.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap();
                }
                return true;
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.onSingleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector goes first; the ImageView's own handling runs only for events the detector
        // does not consume.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }
}
