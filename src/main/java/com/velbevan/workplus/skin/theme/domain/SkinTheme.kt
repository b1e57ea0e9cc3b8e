package com.velbevan.workplus.skin.theme.domain

import com.selnotro.atwork.infrastructure.model.skinTheme.ISkinThemeData
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteDataItem

/**
 * One skin theme as its theme.json (or dark_theme.json) describes it. Color values are "#RRGGBB"
 * strings keyed by the color's name without the "skin_" prefix.
 */
class SkinTheme : ISkinThemeData {

    var version: Int? = null

    /** Folder name of the theme ("default", "dark", ...). */
    var theme: String? = null

    var displayTheme: String = ""

    var colorData: HashMap<String, String?>? = null

    /** Shapes keyed like colors: "shape_secondary_radius_4" stands for skin_shape_secondary_radius_4. */
    var gradientData: HashMap<String, SkinThemeGradient>? = null

    var selectorData: HashMap<String, SkinThemeSelector>? = null

    var dark: SkinThemeDark? = null

    var font: SkinThemeFont? = null

    var iconFont: SkinThemeIconFont? = null

    @Transient
    var darkTheme: Boolean = false

    /** The server record the theme came from; null for the theme built into the app. */
    @Transient
    var remoteData: SkinThemeRemoteDataItem? = null

    /** A remote theme lives where its record says; the built-in one under inner/<theme>/. */
    override val localPathInfix: String
        get() = remoteData?.localPathInfix ?: "inner/${theme}/"

    fun needAppSkinFont(): Boolean = !font?.regularResource?.resource.isNullOrEmpty()

    fun needNativeIconFont(): Boolean = !iconFont?.nativeSkinFontResource?.resource.isNullOrEmpty()

    fun needNativeIconFontDefinition(): Boolean = !iconFont?.nativeSkinFontResource?.definition.isNullOrEmpty()

    override fun toString(): String = "SkinTheme(theme=$theme, displayTheme=$displayTheme, version=$version, darkTheme=$darkTheme)"
}

class SkinThemeDark {
    var enable: Boolean = false
}

class SkinThemeFont {
    var regularResource: SkinThemeFileResource? = null
}

class SkinThemeIconFont {
    var nativeSkinFontResource: SkinThemeFileResource? = null
}

/** A file inside the theme folder; definition names the glyph list of a font. */
class SkinThemeFileResource {
    var resource: String? = null
    var definition: String? = null
}

/** A rounded rectangle or oval: colors are "#RRGGBB" or "skin_<name>", sizes in dp. */
class SkinThemeGradient {
    var shape: String? = null
    var color: String? = null
    var radius: Float = 0f
    var strokeColor: String? = null
    var strokeWidth: Float = 0f
}

/** Colors per state; "normal" is used when no other state matches. */
class SkinThemeSelector {
    var normal: String? = null
    var pressed: String? = null
    var selected: String? = null
    var disabled: String? = null
}
