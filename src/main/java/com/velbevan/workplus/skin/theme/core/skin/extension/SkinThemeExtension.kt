/*
 * Kotlin extension helpers that send each view-styling or resource lookup through
 * SkinThemeResource's static methods when called, so the value comes from the active skin at that
 * moment. The helpers cover typeface, text size, text color, background and tinted image.
 * skinIconfontLegal first checks the drawable with iconfontLegal, then asks SkinThemeResource
 * whether the iconfont typeface accepts the glyph's code point.
 */
package com.velbevan.workplus.skin.theme.core.skin.extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.iconfont.component.IconfontHandler
import com.velbevan.workplus.ui.iconfont.component.extension.iconfontLegal
import com.mikepenz.iconics.IconicsDrawable

/**
 * When getAppFont returns null, the current typeface is left as it is.
 */
fun TextView.setAppTypeFace() {
    SkinThemeResource.getAppFont()?.apply {
        typeface = this
    }
}

/**
 * Both functions compile to a static setAppTypeFace(TextView), so the JvmName keeps their JVM
 * signatures apart.
 */
@JvmName("setAppTypeFaceOf")
fun setAppTypeFace(textView: TextView) = textView.setAppTypeFace()

fun TextView.setSkinTextSize(@AttrRes textSize: Int) {
    // getSkinTextSizePx already returns pixels from the theme attribute, so COMPLEX_UNIT_PX stops
    // the size from being scaled a second time.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinThemeResource.getSkinTextSizePx(context, textSize))
}

fun @receiver:ColorRes Int.toSkinColor(context: Context): Int {
    return SkinThemeResource.getColor(context, this)
}

fun @receiver:DrawableRes Int.toSkinDrawable(context: Context): Drawable? {
    return SkinThemeResource.getDrawable(context, this)
}

fun TextView.setSkinTextColor(@ColorRes colorRes: Int) {
    setTextColor(SkinThemeResource.getColor(context, colorRes))
}

fun View.setSkinBackground(@DrawableRes drawableRes: Int) {
    background = SkinThemeResource.getDrawable(context, drawableRes)
}

fun ImageView.setImageAndSkinPaint(@DrawableRes resId: Int, @ColorRes colorRes: Int) {
    setImageDrawable(SkinThemeResource.getDrawableAndSkinPaint(context, resId, colorRes))
}

fun IconicsDrawable.skinIconfontLegal(): Boolean {
    val isEmbeded = iconfontLegal()
    if (!isEmbeded) {
        return false
    }

    // The drawable's own icon character is used first, and iconText is looked up only when icon is
    // null. If both are null, the !! throws. The code value is the character's UTF-16 code.
    val icon = icon?.character ?: IconfontHandler.getIcon(iconText!!)
    return SkinThemeResource.iconfontTypefaceLegal(icon.code)
}
