package com.velbevan.workplus.skin.theme.domain.iconfont

import com.google.gson.annotations.SerializedName

/**
 * Glyph list of an icon font, in the iconfont.json layout: each glyph's font_class names it and
 * unicode_decimal is its code point.
 */
class IconfontDefinition {

    @SerializedName("font_family")
    var fontFamily: String? = null

    @SerializedName("glyphs")
    var glyphs: List<IconfontGlyph>? = null

    @Transient
    private var glyphCodes: Set<Int> = emptySet()

    @Transient
    private var glyphChars: HashMap<String, Char> = HashMap()

    /** Indexes the glyphs; call once after parsing. */
    fun buildGlyphsSet() {
        val list = glyphs.orEmpty().filter { it.fontClass != null }
        glyphCodes = list.map { it.unicodeDecimal }.toHashSet()
        glyphChars = HashMap(list.associate { it.fontClass!! to it.unicodeDecimal.toChar() })
    }

    fun contains(unicode: Int): Boolean = unicode in glyphCodes

    fun contains(fontClass: String): Boolean = glyphChars.containsKey(fontClass)

    /** font_class to character, for registering the font's icons. */
    fun getGlyphChars(): HashMap<String, Char> = HashMap(glyphChars)
}

class IconfontGlyph {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("font_class")
    var fontClass: String? = null

    @SerializedName("unicode_decimal")
    var unicodeDecimal: Int = 0
}
