/*
 * Sets each GradientDrawable corner's x and y radius to one value, listed clockwise from the top
 * left.
 */
package com.velbevan.ktx.drawable

import android.graphics.drawable.GradientDrawable

fun GradientDrawable.setCornerRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
    cornerRadii = floatArrayOf(
        topLeft,    topLeft,
        topRight,   topRight,
        bottomRight, bottomRight,
        bottomLeft, bottomLeft
    )
}
