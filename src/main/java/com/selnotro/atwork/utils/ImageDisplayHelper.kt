/*
 * Turns a DisplayInfo into a drawable and puts it into an image view. An icon of the icon font is
 * tried first, then a drawable resource, each sized and tinted from the info. When neither exists,
 * the info's media id or address is loaded through ImageCacheHelper instead.
 */
package com.selnotro.atwork.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.mikepenz.iconics.IconicsDrawable
import com.nostra13.universalimageloader.core.ImageLoader
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.Logger

/** Shows a [DisplayInfo] in an image view. */
object ImageDisplayHelper {

    private const val ICONFONT_SCHEME = "iconfont://"

    /** Name of the icon of the font the info asks for, or null. */
    private fun iconName(context: Context, info: DisplayInfo): String? {
        // The first non-null, non-zero string resource wins; a missing resource gives null instead
        // of throwing, so the name fields below are still tried.
        val fromRes = listOf(info.iconfontRes, info.skinInconName, info.iconFontCode)
            .firstOrNull { it != null && it != 0 }
            ?.let { runCatching { context.getString(it) }.getOrNull() }
        val name = fromRes
            ?: info.iconfont?.takeIf { it.isNotEmpty() }
            ?: info.fontIcon?.takeIf { it.isNotEmpty() }
            ?: info.res?.takeIf { it.startsWith(ICONFONT_SCHEME) }?.substringAfter(ICONFONT_SCHEME)
        // Spaces and braces are stripped, so "{name}" and "name" give the same icon; a name left
        // empty counts as none.
        return name?.trim()?.removePrefix("{")?.removeSuffix("}")?.takeIf { it.isNotEmpty() }
    }

    /**
     * Order is px, then dp, then iconWidth truncated (24.7 gives 24), then iconFontSize in dp only
     * when above 0.
     */
    private fun sizePx(info: DisplayInfo): Int? = info.sizePx
        ?: info.sizeDp?.let { DensityUtil.dip2px(it) }
        ?: info.iconWidth?.toInt()
        ?: info.iconFontSize.takeIf { it > 0f }?.let { DensityUtil.dip2px(it) }

    private fun tint(context: Context, info: DisplayInfo): Int? =
        info.tintColorInt ?: info.tintColorRes?.let { ContextCompat.getColor(context, it) }

    private fun iconfontDrawable(context: Context, info: DisplayInfo): Drawable? {
        val name = iconName(context, info) ?: return null
        return try {
            val drawable = IconicsDrawable(context, name)
            // The name matched no known icon, so null lets getDrawable fall back to the drawable
            // resource.
            if (drawable.icon == null && drawable.iconText == null) {
                return null
            }
            sizePx(info)?.let {
                drawable.sizeXPx = it
                drawable.sizeYPx = it
            }
            tint(context, info)?.let { drawable.colorList = ColorStateList.valueOf(it) }
            drawable.paddingPx = info.iconfontPaddingPx
            drawable.iconOffsetXPx = info.iconOffsetXPx
            // The radius is held in dp and converted here; 0 or less leaves the corners square.
            if (info.iconfontCornerRadius > 0) {
                val radius = DensityUtil.dip2px(info.iconfontCornerRadius).toFloat()
                drawable.roundedCornerRxPx = radius
                drawable.roundedCornerRyPx = radius
            }
            drawable
        } catch (e: Exception) {
            // Returning null after logging lets getDrawable fall back to the resource instead of
            // failing.
            Logger.e("ImageDisplayHelper", "icon font not available: ${e.message}")
            null
        }
    }

    private fun resourceDrawable(context: Context, info: DisplayInfo): Drawable? {
        val resId = listOf(info.iconRes, info.defaultResId, info.iconFontRes, info.resTopId)
            .firstOrNull { it != null && it != 0 } ?: return null
        // mutate() keeps the tint below from changing other users of the same drawable.
        val drawable = ContextCompat.getDrawable(context, resId)?.mutate() ?: return null
        tint(context, info)?.let { DrawableCompat.setTint(drawable, it) }
        sizePx(info)?.let { drawable.setBounds(0, 0, it, it) }
        return drawable
    }

    /** The icon of the font, else the drawable resource, tinted and sized; null when neither. */
    @JvmStatic
    fun getDrawable(context: Context, info: DisplayInfo): Drawable? =
        iconfontDrawable(context, info) ?: resourceDrawable(context, info)

    @JvmStatic
    fun displayImage(imageView: ImageView?, info: DisplayInfo) {
        imageView ?: return
        info.contentDescription?.let { imageView.contentDescription = it }
        val drawable = getDrawable(imageView.context, info)
        if (drawable != null) {
            // Stops a picture still loading into the view from replacing this drawable later;
            // skipped when the loader was never initialised.
            ImageLoader.getInstance().takeIf { it.isInited }?.cancelDisplayTask(imageView)
            imageView.setImageDrawable(drawable)
            if (info.paddingDp > 0f) {
                val padding = DensityUtil.dip2px(info.paddingDp)
                imageView.setPadding(padding, padding, padding, padding)
            }
        } else {
            val picture = info.mediaId ?: info.res
            ImageCacheHelper.displayImageByUrlOrMediaId(picture, imageView, ImageCacheHelper.getImageOptions())
        }
        // Applied in both branches, by clipping the view's outline.
        if (info.cornerRadiusDp > 0f) {
            ImageViewUtil.setRect(imageView, info.cornerRadiusDp)
        }
    }
}
