/*
 * Function form of Int.toSkinColor, taking the color resource first.
 */
package com.velbevan.workplus.skin.theme.core.skin.extension

import android.content.Context
import androidx.annotation.ColorRes

fun toSkinColor(@ColorRes colorRes: Int, context: Context): Int = colorRes.toSkinColor(context)
