package com.velbevan.workplus.ui.iconfont.component

/**
 * Turns the text form of an icon font glyph into its character. The text is either the glyph
 * itself, or its code point in hex ("e601", "0xe601", "\ue601" or "&#xe601;").
 */
object IconfontHandler {

    @JvmStatic
    fun getIcon(iconText: String): Char {
        if (iconText.length == 1) {
            return iconText[0]
        }
        val hex = iconText.trim()
            .removePrefix("&#x").removeSuffix(";")
            .removePrefix("\\u").removePrefix("0x").removePrefix("0X")
        return hex.toIntOrNull(16)?.toChar() ?: iconText[0]
    }
}
