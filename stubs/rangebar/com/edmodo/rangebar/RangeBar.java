// Stand-in for the RangeBar view library (com.edmodo.rangebar): a bar of ticks with a left and a right thumb.
package com.edmodo.rangebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    private final int tickCount;
    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    /** The number of ticks comes from the layout's plain attribute tickCount (3 without it). */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickCount = attrs == null ? 3 : Math.max(2, attrs.getAttributeIntValue(null, "tickCount", 3));
        rightIndex = tickCount - 1;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** Places the thumbs; indices outside the ticks are refused. */
    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        if (leftThumbIndex < 0 || rightThumbIndex < 0 || leftThumbIndex >= tickCount || rightThumbIndex >= tickCount) {
            throw new IllegalArgumentException("thumb indices out of range: " + leftThumbIndex + ", " + rightThumbIndex);
        }
        leftIndex = leftThumbIndex;
        rightIndex = rightThumbIndex;
        invalidate();
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /**
     * Lifting the finger moves the nearer thumb (the left one when both are as near) to the nearest
     * tick and tells the listener; the thumbs may pass each other.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            float x = Math.max(0f, Math.min(event.getX(), getWidth()));
            int index = Math.round(x / getWidth() * (tickCount - 1));
            if (Math.abs(index - leftIndex) <= Math.abs(index - rightIndex)) {
                leftIndex = index;
            } else {
                rightIndex = index;
            }
            invalidate();
            if (listener != null) {
                listener.onIndexChangeListener(this, leftIndex, rightIndex);
            }
        }
        return true;
    }
}
