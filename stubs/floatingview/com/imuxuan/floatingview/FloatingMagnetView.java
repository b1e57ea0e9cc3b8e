// Stand-in for imuxuan's FloatingView (com.imuxuan.floatingview.FloatingMagnetView): a view that can be dragged and snaps to the nearer side edge.
package com.imuxuan.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Follows the finger while dragged inside its parent; on release it moves to the left or right
 * edge, whichever is nearer. A touch that does not move past the touch slop is a click.
 */
public class FloatingMagnetView extends FrameLayout {

    private MagnetViewListener magnetViewListener;
    private final int touchSlop;
    private float downRawX, downRawY, downX, downY;
    private boolean moved;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        magnetViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!moved && Math.hypot(dx, dy) > touchSlop) moved = true;
                if (moved) {
                    setX(clamp(downX + dx, parentWidth() - getWidth()));
                    setY(clamp(downY + dy, parentHeight() - getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    moveToEdge();
                } else if (magnetViewListener != null) {
                    magnetViewListener.onClick(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (moved) moveToEdge();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves to the nearer side of the parent. */
    public void moveToEdge() {
        float target = getX() + getWidth() / 2f < parentWidth() / 2f ? 0f : parentWidth() - getWidth();
        animate().x(target).setDuration(200).start();
    }

    /** Takes this view out of its parent and tells the listener. */
    public void remove() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        if (magnetViewListener != null) magnetViewListener.onRemove(this);
    }

    private static float clamp(float value, float max) {
        return Math.max(0f, Math.min(value, Math.max(0f, max)));
    }

    private int parentWidth() {
        View parent = (View) getParent();
        return parent != null ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int parentHeight() {
        View parent = (View) getParent();
        return parent != null ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
