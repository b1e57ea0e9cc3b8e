/*
 * Read the display's current width and height in pixels from the context's resources, so both
 * follow the current orientation.
 */
package com.velbevan.workplus.video.util.floatUtil;

import android.content.Context;

/** Screen size helpers of the float window. */
public class Util {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
