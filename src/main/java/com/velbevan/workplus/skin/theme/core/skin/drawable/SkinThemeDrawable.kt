/*
 * Builds drawables from the current skin theme: a PNG from the theme's img folder, a
 * GradientDrawable from gradientData, or a StateListDrawable from selectorData. Each function
 * returns null at the first missing piece (no "skin_" prefix, no entry, or an unparsable color),
 * so the caller can keep the app's own drawable.
 */
package com.velbevan.workplus.skin.theme.core.skin.drawable

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import androidx.annotation.DrawableRes
import com.velbevan.ktx.resources.getResourceEntryNameOrNull
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.color.getSkinThemeKey
import com.velbevan.workplus.skin.theme.core.skin.color.parseSkinThemeColor
import java.io.File

/**
 * The current theme's picture "<resourceName>.png" from its img folder, if it has one.
 */
fun getSkinThemeImageDrawable(resourceName: String): Drawable? {
    val imgDir = SkinThemeManager.getCurrentSkinThemeImgDataPath() ?: return null
    val file = File(imgDir, "$resourceName.png")
    if (!file.isFile) return null
    // An undecodable file gives a null bitmap, so a broken picture counts as absent.
    val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
    return BitmapDrawable(SkinThemeManager.context.resources, bitmap)
}

fun getSkinThemeImageDrawable(context: Context, @DrawableRes resId: Int): Drawable? {
    val entryName = context.resources.getResourceEntryNameOrNull(resId) ?: return null
    // Unlike the other lookups, the "skin_" prefix stays in the file name: skin_bg looks for
    // skin_bg.png.
    if (!entryName.startsWith("skin_")) return null
    return getSkinThemeImageDrawable(entryName)
}

fun getSkinThemeGradientDrawable(context: Context, @DrawableRes resId: Int): Drawable? {
    val key = getSkinThemeKey(context, resId) ?: return null
    val gradient = SkinThemeManager.getCurrentSkinTheme()?.gradientData?.get(key) ?: return null
    val color = parseSkinThemeColor(gradient.color) ?: return null

    return GradientDrawable().apply {
        // Any shape other than "oval", including null, draws a rectangle.
        shape = if ("oval" == gradient.shape) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
        setColor(color)
        // A radius of 0 or less keeps square corners; the radius is given in dp.
        if (0f < gradient.radius) {
            cornerRadius = dp(context, gradient.radius)
        }
        // The stroke is drawn only when strokeColor parses. Its width is at least 1 px, so 0.3 dp
        // at density 1.0 (0.3, truncated to 0) still draws a 1 px line.
        parseSkinThemeColor(gradient.strokeColor)?.also { strokeColor ->
            setStroke(dp(context, gradient.strokeWidth).toInt().coerceAtLeast(1), strokeColor)
        }
    }
}

/**
 * Pressed, selected and disabled colors where the theme gives them, over the normal color.
 */
fun getSkinThemeSelectorDrawable(context: Context, @DrawableRes resId: Int): Drawable? {
    val key = getSkinThemeKey(context, resId) ?: return null
    val selector = SkinThemeManager.getCurrentSkinTheme()?.selectorData?.get(key) ?: return null
    val normal = parseSkinThemeColor(selector.normal) ?: return null

    return StateListDrawable().apply {
        // StateListDrawable uses the first matching entry. Disabled is added first, so a disabled
        // view that is pressed shows the disabled color. The empty set matches every state, so it
        // must be added last.
        parseSkinThemeColor(selector.disabled)?.also {
            addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(it))
        }
        parseSkinThemeColor(selector.pressed)?.also {
            addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(it))
        }
        parseSkinThemeColor(selector.selected)?.also {
            addState(intArrayOf(android.R.attr.state_selected), ColorDrawable(it))
        }
        addState(intArrayOf(), ColorDrawable(normal))
    }
}

/**
 * Converts dp to pixels using the context's display density.
 */
private fun dp(context: Context, value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
