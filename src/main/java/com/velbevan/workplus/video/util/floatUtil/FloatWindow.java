/*
 * Keeps at most one overlay window in a static slot. A Builder collects the view and a position
 * given as screen ratios, and build() puts the result in the slot after tearing down any earlier
 * window. show() and hide() add and remove the view through the window manager, and the showing
 * flag keeps those two calls paired.
 */
package com.velbevan.workplus.video.util.floatUtil;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The one floating window of the app (the float player): built with {@link #with(Context)},
 * shown over other apps, removed with {@link #destroy()}.
 */
public class FloatWindow {

    private static FloatWindow sInstance;

    private final Builder builder;
    private boolean showing;

    private FloatWindow(Builder builder) {
        this.builder = builder;
    }

    /** The current floating window, or null when none is built. */
    public static FloatWindow get() {
        return sInstance;
    }

    public static Builder with(Context context) {
        // The application context lets the window outlive the activity that built it.
        return new Builder(context.getApplicationContext());
    }

    /** Removes the floating window from the screen and forgets it. */
    public static void destroy() {
        FloatWindow window = sInstance;
        // The slot is cleared first, then the old view is taken off screen; hide does nothing if
        // the view was never shown.
        sInstance = null;
        if (window != null) {
            window.hide();
        }
    }

    public View getView() {
        return builder.view;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // Repeated calls and a missing view are no-ops; adding the same view to the window manager
        // twice would fail.
        if (showing || builder.view == null) return;
        WindowManager wm = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = builder.context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // From Android O, apps may draw over other apps only with the application overlay type;
        // older releases use the phone type. Both need the draw-over-apps permission.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys stay with the app underneath and touches outside the view pass
        // through to it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With top-start gravity, x and y are offsets from the top-left corner. Base 0 scales by
        // the screen width and any other base by the height; for example, xRatio 0.5 on a
        // 1080-pixel-wide screen gives x = 540.
        lp.x = (int) (builder.xRatio * (builder.xBase == 0 ? dm.widthPixels : dm.heightPixels));
        lp.y = (int) (builder.yRatio * (builder.yBase == 0 ? dm.widthPixels : dm.heightPixels));
        wm.addView(builder.view, lp);
        showing = true;
    }

    public void hide() {
        if (!showing) return;
        WindowManager wm = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(builder.view);
        showing = false;
    }

    public static class Builder {
        final Context context;
        View view;
        int xBase;
        float xRatio;
        int yBase;
        float yRatio;
        int moveType;
        boolean filter;
        long moveDuration;
        TimeInterpolator moveInterpolator;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** x as a ratio of the screen width (base 0) or height (base 1). */
        public Builder setX(int base, float ratio) {
            xBase = base;
            xRatio = ratio;
            return this;
        }

        public Builder setY(int base, float ratio) {
            yBase = base;
            yRatio = ratio;
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public Builder setFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            moveDuration = duration;
            moveInterpolator = interpolator;
            return this;
        }

        /** Replaces any current floating window with this one (not shown until show()). */
        public void build() {
            // Removes the previous window's view first; otherwise it would stay on screen with
            // nothing holding it.
            FloatWindow.destroy();
            sInstance = new FloatWindow(this);
        }
    }
}
