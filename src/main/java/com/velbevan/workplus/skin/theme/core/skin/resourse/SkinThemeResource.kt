/*
 * A static facade for skin-aware colors, drawables, text sizes, fonts and iconfont drawables. Most
 * lookups go directly to SkinCompatResources. Font, iconfont and named-image lookups go through
 * the strategy installed in SkinCompatResources, and they return null unless that strategy is an
 * ISkinThemeLoadStrategy, such as SkinThemeLoader. Color strings may name a skin color with a
 * "skin_" prefix, be a literal color, or fall back to a color resource id and then to
 * toColorIntCompat.
 */
package com.velbevan.workplus.skin.theme.core.skin.resourse

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.extension.skinIconfontLegal
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.loader.ISkinThemeLoadStrategy
import com.selnotro.atwork.infrastructure.utils.extension.toColor
import com.selnotro.atwork.infrastructure.utils.extension.toColorDrawable
import com.selnotro.atwork.infrastructure.utils.extension.toColorIntCompat
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.setSizeDp
import com.mikepenz.iconics.utils.setSizePx

import skin.support.content.res.SkinCompatResources

class SkinThemeResource {

    companion object {

        @JvmStatic
        @ColorInt
        fun getColorCheckSkin(context: Context, colorStr: String?, @ColorRes fallbackColor: Int?): Int {
            if (colorStr == null) {
                fallbackColor?.also {
                    return it.toSkinColor(context)
                }

                // colorStr is null here, so toColorIntCompat is called on a nullable receiver.
                return colorStr.toColorIntCompat()
            }

            if (!colorStr.startsWith("skin_")) {
                // runCatching and onFailure are inline, so both returns leave getColorCheckSkin
                // itself. Any string without the prefix therefore never reaches the skin lookup
                // below.
                colorStr.runCatching {
                    return Color.parseColor(this)

                }.onFailure {
                    if (fallbackColor != null){
                        return fallbackColor.toSkinColor(context)
                    }

                    return colorStr.toColorIntCompat()

                }

            }

            // substringAfter removes only the first "skin_", so "skin_primary" becomes "primary".
            val entryName = colorStr.substringAfter("skin_")
            return getColor(context, entryName) ?: if (fallbackColor != null) {
                fallbackColor.toSkinColor(context)
            } else {
                colorStr.toColorIntCompat()
            }
        }

        @JvmStatic
        fun getColor(context: Context, @ColorRes resId: Int): Int {
            // Before SkinThemeManager is initialized, the plain resource color is read. After
            // that, SkinCompatResources applies the active skin.
            if (!SkinThemeManager.isInitialized()) {
                return resId.toColor(context)
            }

            return SkinCompatResources.getColor(context, resId)
        }

        @JvmStatic
        fun getColor(context: Context, skinColorStr: String): Int? {
            // A missing map or a missing key gives null. A stored value that Color.parseColor
            // cannot read throws IllegalArgumentException.
            SkinThemeManager.getCurrentSkinThemeColor()?.get(skinColorStr)?.also {
                return Color.parseColor(it)
            }

            return null
        }


        @JvmStatic
        fun getColorDrawable(context: Context, @ColorRes resId: Int): ColorDrawable {
            return SkinCompatResources.getColor(context, resId).toColorDrawable()
        }

        @JvmStatic
        fun getColorStateList(context: Context, @ColorRes resId: Int): ColorStateList? {
            return SkinCompatResources.getColorStateList(context, resId)
        }

        @JvmStatic
        fun getDrawable(context: Context, @DrawableRes resId: Int): Drawable? {
            return SkinCompatResources.getDrawable(context, resId)
        }

        fun getDrawableAndSkinPaint(context: Context, @DrawableRes resId: Int, @ColorRes colorRes: Int): Drawable? {
            // mutate comes before setTint so the tint changes only this drawable instance, not
            // others that share its constant state. The tint color also goes through the
            // skin-aware getColor.
            return getDrawable(context, resId)?.mutate()?.also {
                it.setTint(getColor(context, colorRes))
            }
        }

        fun getIconfontColor(context: Context, icon: String): Int? {
            return SkinThemeManager.getSkinIconfontCoreHandler().getIconfontColor(context, icon)
        }

        fun getIconfontFallbackTypeface(icon: String): Typeface? {
            return SkinThemeManager.getSkinIconfontCoreHandler().getIconfontFallbackNowTypeface(icon)
        }

        fun iconfontTypefaceLegal(unicodeInt: Int): Boolean {
            return SkinThemeManager.getSkinIconfontCoreHandler().iconfontTypefaceLegal(unicodeInt)
        }

        @JvmStatic
        fun getAppFont(): Typeface? {
            // This returns null when no strategy is installed or when the installed one is not an
            // ISkinThemeLoadStrategy.
            val strategy = SkinCompatResources.getInstance()?.strategy as? ISkinThemeLoadStrategy ?: return null
            return strategy.getAppFont()
        }

        /**
         * @description without the check of  @see SkinCompat#checkResourceName(Context context, int resId)
         *
         * @param context Context
         * @param textSize attr id
         * @return text size in pixel
         */
        fun getSkinTextSizePx(context: Context, @AttrRes textSize: Int): Float {
            val typedValue = TypedValue()
            // With resolveRefs set to true, references are followed to the final dimension, and
            // getDimension then converts it to pixels with the display metrics.
            context.theme.resolveAttribute(textSize, typedValue, true)
            return typedValue.getDimension(context.resources.displayMetrics)
        }

        fun getIconfontDrawableBySizePx(context: Context, icon: String, sizePx: Int): IconicsDrawable? {
            // Unlike the dp variant, this one does not run the skinIconfontLegal check.
            return getIconfontDrawable(context, icon)?.apply {
                setSizePx(sizePx)

            }
        }

        @JvmStatic
        fun getIconfontDrawableBySizeDp(context: Context, icon: String, sizeDp: Int): IconicsDrawable? {
            return getIconfontDrawable(context, icon)?.apply {
                setSizeDp(sizeDp)

            }?.also {
                // The return inside also leaves the whole function, so an icon that fails the
                // check gives null instead of a sized drawable.
                if (!it.skinIconfontLegal()) {
                    return null
                }

            }
        }

        fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable? {
            // This gives null under the same strategy condition as getAppFont.
            val skinLoadStrategy = SkinCompatResources.getInstance()?.strategy as? ISkinThemeLoadStrategy ?: return null
            return skinLoadStrategy.getIconfontDrawable(context, icon)
        }

        @JvmStatic
        fun getSkinThemeImageDrawable(resourceName: String): Drawable? {
            val skinLoadStrategy = SkinCompatResources.getInstance()?.strategy as? ISkinThemeLoadStrategy ?: return null
            return skinLoadStrategy.getSkinThemeImageDrawable(resourceName)
        }
    }
}
