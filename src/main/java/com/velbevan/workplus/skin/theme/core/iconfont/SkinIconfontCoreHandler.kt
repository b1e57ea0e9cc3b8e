/*
 * Resolves skin icon names into a glyph, a typeface and a color. It keeps two font/glyph-list
 * pairs, the current skin's and the built-in theme's. getIconfontDrawable looks the glyph up in
 * the current list, then the built-in list, then W6sIconFont. It switches to the built-in typeface
 * when only that font has the glyph, and paints the icon with the color named in the icon name.
 * Setting the current typeface or list also updates W6sIconFont.
 */
package com.velbevan.workplus.skin.theme.core.iconfont

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.velbevan.workplus.ui.iconfont.component.typeface.W6sIconFont
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorInt

/**
 * Icon names look like "w6s_skin_icf_dc_mkdir" or "w6s_skin_c_accent0_icf_chat_item_menu_delete":
 * the "w6s_" prefix names the icon font, the rest is the glyph's font_class, and "c_<color>"
 * picks the skin color to paint it with.
 */
class SkinIconfontCoreHandler : ISkinIconfontCoreHandler {

    @Volatile private var currentTypeface: Typeface? = null
    @Volatile private var innerTypeface: Typeface? = null
    @Volatile private var currentDefinition: IconfontDefinition? = null
    @Volatile private var innerDefinition: IconfontDefinition? = null

    /**
     * Clears all four fields; W6sIconFont keeps whatever was last set on it.
     */
    override fun init(context: Context) {
        currentTypeface = null
        innerTypeface = null
        currentDefinition = null
        innerDefinition = null
    }

    override fun setCurrentSkinThemeTypeFace(typeface: Typeface?) {
        currentTypeface = typeface
        W6sIconFont.rawTypefaceUpdated = typeface
    }

    override fun setDefaultInnerSkinThemeTypeFace(typeface: Typeface?) {
        innerTypeface = typeface
    }

    override fun setCurrentSkinThemeTypefaceDefinition(definition: IconfontDefinition?) {
        currentDefinition = definition
        definition?.also { W6sIconFont.registerIcons(it.getGlyphChars()) }
    }

    override fun setDefaultInnerSkinThemeIcfDefinition(definition: IconfontDefinition?) {
        innerDefinition = definition
    }

    override fun getIconfontColor(context: Context, icon: String): Int? {
        // For "w6s_skin_c_accent0_icf_chat_item_menu_delete" the key is "accent0", since the lazy
        // match stops at the first "_icf_". A name without that pattern uses "icf_primary".
        val colorKey = COLOR_IN_NAME.find(icon)?.groupValues?.get(1) ?: DEFAULT_COLOR_KEY
        SkinThemeResource.getColor(context, colorKey)?.also { return it }

        // If the theme has no value, the key is looked up as the app's color resource
        // "skin_<key>"; getIdentifier returns 0 when none exists, which gives null.
        val resId = context.resources.getIdentifier("skin_$colorKey", "color", context.packageName)
        if (0 == resId) return null
        // If toSkinColor throws, the resource's plain color is used.
        return runCatching { resId.toSkinColor(context) }.getOrElse { ContextCompat.getColor(context, resId) }
    }

    override fun getIconfontFallbackNowTypeface(icon: String): Typeface? {
        val fontClass = icon.removePrefix(PREFIX)
        // Null tells the caller to keep the current font, either because the current list has the
        // glyph or because neither list does.
        if (true == currentDefinition()?.contains(fontClass)) return null
        if (true == innerDefinition?.contains(fontClass)) return innerTypeface
        return null
    }

    override fun iconfontTypefaceLegal(unicodeInt: Int): Boolean {
        return true == currentDefinition()?.contains(unicodeInt)
    }

    override fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable? {
        val fontClass = icon.removePrefix(PREFIX)
        // The glyph lists are keyed by the name without "w6s_", while W6sIconFont.characters is
        // keyed by the full name.
        val character = currentDefinition()?.getGlyphChars()?.get(fontClass)
            ?: innerDefinition?.getGlyphChars()?.get(fontClass)
            ?: W6sIconFont.characters[icon]
            ?: return null

        return IconicsDrawable(context, W6sIconFont.Icon(icon, character).withTypeface(W6sIconFont)).apply {
            // Replaces the W6sIconFont typeface only for glyphs that exist solely in the built-in
            // font.
            getIconfontFallbackNowTypeface(icon)?.also { typeface = it }
            getIconfontColor(context, icon)?.also { colorInt = it }
        }
    }

    /** Without a skin's own glyph list, the app's built-in icon font counts as current. */
    private fun currentDefinition(): IconfontDefinition? = currentDefinition ?: SkinThemeManager.getAppUiIcfDefinition()

    private companion object {
        const val PREFIX = "w6s_"
        const val DEFAULT_COLOR_KEY = "icf_primary"
        val COLOR_IN_NAME = Regex("skin_c_(.+?)_icf_")
    }
}
