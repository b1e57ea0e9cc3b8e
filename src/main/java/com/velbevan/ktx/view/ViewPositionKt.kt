package com.velbevan.ktx.view

import android.view.View

/** X of the view's left edge on the screen. */
fun getAbsoluteX(view: View): Int {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return location[0]
}

/** Y of the view's top edge on the screen. */
fun getAbsoluteY(view: View): Int {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return location[1]
}
