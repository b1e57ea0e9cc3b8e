package com.velbevan.workplus.skin.theme.core.skin.color

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import com.velbevan.ktx.resources.getResourceEntryNameOrNull
import com.velbevan.workplus.skin.theme.SkinThemeManager

private const val SKIN_PREFIX = "skin_"

/**
 * The key of a skinned resource in the theme's data: its entry name without "skin_". Resources
 * whose name lacks that prefix are not skinned, so they give null.
 */
internal fun getSkinThemeKey(context: Context, resId: Int): String? {
    val entryName = context.resources.getResourceEntryNameOrNull(resId) ?: return null
    if (!entryName.startsWith(SKIN_PREFIX)) return null
    return entryName.removePrefix(SKIN_PREFIX)
}

/**
 * A theme color value: "skin_<key>" refers to another entry of the current theme, anything else
 * is a literal such as "#1B3C74". Null when it can't be resolved.
 */
internal fun parseSkinThemeColor(value: String?): Int? {
    if (value.isNullOrEmpty()) return null
    val literal = if (value.startsWith(SKIN_PREFIX)) {
        SkinThemeManager.getCurrentSkinThemeColor()?.get(value.removePrefix(SKIN_PREFIX)) ?: return null
    } else {
        value
    }
    return runCatching { Color.parseColor(literal) }.getOrNull()
}

/**
 * The current theme's color for a skinned color resource; null leaves the app's own color.
 */
fun getSkinThemeColor(context: Context, @ColorRes resId: Int): ColorStateList? {
    val key = getSkinThemeKey(context, resId) ?: return null
    val value = SkinThemeManager.getCurrentSkinThemeColor()?.get(key) ?: return null
    val color = runCatching { Color.parseColor(value) }.getOrNull() ?: return null
    return ColorStateList.valueOf(color)
}

fun getSkinThemeColorDrawable(context: Context, resId: Int): Drawable? {
    return getSkinThemeColor(context, resId)?.let { ColorDrawable(it.defaultColor) }
}
