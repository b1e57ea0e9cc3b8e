/*
 * A skin-loading strategy for SkinCompatManager that gets colors, drawables, the app font and
 * iconfont drawables from the skin-theme helpers and SkinThemeManager's handlers.
 * loadSkinInBackground installs this object as the strategy of SkinCompatResources.
 * SkinThemeResource later casts that strategy to ISkinThemeLoadStrategy for fonts, iconfonts and
 * named images, so those lookups return null until the skin has been set up. getDrawable tries
 * several skin sources in a fixed order and returns the first non-null one.
 * getTargetResourceEntryName always returns an empty string.
 */
package com.velbevan.workplus.skin.theme.core.skin.loader

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import com.velbevan.ktx.resources.getResourceEntryNameSafely
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.color.getSkinThemeColor
import com.velbevan.workplus.skin.theme.core.skin.color.getSkinThemeColorDrawable
import com.velbevan.workplus.skin.theme.core.skin.drawable.getSkinThemeGradientDrawable
import com.velbevan.workplus.skin.theme.core.skin.drawable.getSkinThemeSelectorDrawable
import com.mikepenz.iconics.IconicsDrawable

import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources

class SkinThemeLoader : SkinCompatManager.SkinLoaderStrategy, ISkinThemeLoadStrategy {

    companion object {}

    override fun getColorStateList(context: Context, skinName: String, resId: Int): ColorStateList? {
        // The entry name is discarded. The call only makes an unknown id throw
        // Resources.NotFoundException before the skin lookup runs.
        context.resources.getResourceEntryName(resId)
        return getSkinThemeColor(context, resId)
    }

    /**
     * Gives the same result as getColorStateList, because both go through getSkinThemeColor.
     */
    override fun getColor(context: Context, skinName: String, resId: Int): ColorStateList? {
        context.resources.getResourceEntryName(resId)
        return getSkinThemeColor(context, resId)
    }

    override fun loadSkinInBackground(context: Context, skinName: String): String {
        // Passing this as the strategy is what later lets the ISkinThemeLoadStrategy casts in
        // SkinThemeResource succeed. The skin name is returned unchanged as the loaded skin's
        // name.
        SkinCompatResources.getInstance().setupSkin(context.resources, context.packageName, skinName, this)
        return skinName
    }

    override fun getTargetResourceEntryName(context: Context, skinName: String, resId: Int): String {
        return ""
    }

    override fun getDrawable(context: Context, skinName: String, resId: Int): Drawable? {
        context.resources.getResourceEntryNameSafely(resId)

        // The order sets priority: an image skin for an id wins over a selector, which wins over a
        // gradient, which wins over a plain color.
        getSkinThemeImageDrawable(context, resId)?.apply {
            return this
        }

        getSkinThemeSelectorDrawable(context, resId)?.apply {
            return this
        }

        getSkinThemeGradientDrawable(context, resId)?.apply {
            return this
        }


        // This is the last source tried, so its null, if any, is what the caller gets.
        return getSkinThemeColorDrawable(context, resId)

    }

    override fun getAppFont(): Typeface? {
        return SkinThemeManager.getFontCoreHandler().appFontTypeface
    }

    override fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable? {
        return SkinThemeManager.getSkinIconfontCoreHandler().getIconfontDrawable(context, icon)
    }

    /**
     * The name is fully qualified because an unqualified call here would resolve to this member
     * and recurse.
     */
    fun getSkinThemeImageDrawable(context: Context, resId: Int): Drawable? {
        return com.velbevan.workplus.skin.theme.core.skin.drawable.getSkinThemeImageDrawable(context, resId)
    }

    override fun getSkinThemeImageDrawable(resourceName: String): Drawable? {
        return com.velbevan.workplus.skin.theme.core.skin.drawable.getSkinThemeImageDrawable(resourceName)
    }

    /**
     * Works out to 2147483645.
     */
    override fun getType(): Int {
        //此处假定不会有其余的设定，并定位为尽量大的不超过Integer的范围内的值
        return Int.MAX_VALUE - 2
    }
}
