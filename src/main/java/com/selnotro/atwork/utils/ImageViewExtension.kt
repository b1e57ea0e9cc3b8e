/*
 * Lets Kotlin callers write imageView.displayImage(info) instead of calling ImageDisplayHelper.
 */
package com.selnotro.atwork.utils

import android.widget.ImageView

fun ImageView.displayImage(info: DisplayInfo) = ImageDisplayHelper.displayImage(this, info)
