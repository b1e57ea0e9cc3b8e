// Stand-in for imuxuan's FloatingView (com.imuxuan.floatingview.EnFloatingView): the floating view with one icon.
package com.imuxuan.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A magnet view holding one ImageView with the resources' id "icon". */
public class EnFloatingView extends FloatingMagnetView {

    public EnFloatingView(Context context) {
        this(context, null);
    }

    public EnFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(context);
        icon.setId(androidx.core.R.id.icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(icon, new LayoutParams(size, size));
    }
}
