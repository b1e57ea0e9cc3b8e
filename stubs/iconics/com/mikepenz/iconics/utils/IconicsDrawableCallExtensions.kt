// Added to Iconics 5.3.0 (served): the setColorInt/setSizePx/setSizeDp calls that the app makes as functions.
package com.mikepenz.iconics.utils

import androidx.annotation.ColorInt
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize

/** Sets the icon colour to [color]. */
fun IconicsDrawable.setColorInt(@ColorInt color: Int): IconicsDrawable {
    colorInt = color
    return this
}

/** Sets the icon's width and height to [sizePx] pixels. */
fun IconicsDrawable.setSizePx(sizePx: Int): IconicsDrawable {
    this.sizePx = sizePx
    return this
}

/** Sets the icon's width and height to [sizeDp] dp. */
fun IconicsDrawable.setSizeDp(sizeDp: Int): IconicsDrawable {
    size = IconicsSize.dp(sizeDp)
    return this
}
