package com.selnotro.watermark.core

import android.graphics.Color

/**
 * The watermark's defaults: what it says and how it looks, as the domain's settings give them.
 * [changeKey] names the current set, so a drawn watermark can tell it is out of date.
 */
object WaterMarkConfig {

    /** 0..255 */
    @JvmStatic
    var defaultAlpha: Int = 40
        private set

    /** In sp. */
    @JvmStatic
    var defaultTextSize: Int = 14
        private set

    @JvmStatic
    var defaultTextColor: Int = Color.GRAY
        private set

    /** Between two rows, in dp. */
    @JvmStatic
    var defaultVerticalSpacing: Int = 80
        private set

    /** The lines of text, top to bottom. */
    @JvmStatic
    var defaultContent: List<String> = emptyList()
        private set

    @JvmStatic
    fun setDefaultAlpha(alpha: Int) {
        defaultAlpha = alpha.coerceIn(0, 255)
    }

    @JvmStatic
    fun setDefaultTextSize(textSize: Int) {
        defaultTextSize = textSize
    }

    /** A colour that does not parse ("#RRGGBB", "#AARRGGBB" or a name) is ignored. */
    @JvmStatic
    fun setDefaultTextColorHexString(color: String) {
        try {
            defaultTextColor = Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            // keeps the colour it has
        }
    }

    @JvmStatic
    fun setDefaultVerticalSpacing(spacing: Int) {
        defaultVerticalSpacing = spacing
    }

    @JvmStatic
    fun setDefaultContent(content: List<String>) {
        defaultContent = content.map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** Equal for equal settings, different as soon as one of them changes. */
    @JvmStatic
    fun changeKey(): String =
        listOf(defaultAlpha, defaultTextSize, defaultTextColor, defaultVerticalSpacing, defaultContent.joinToString("/")).joinToString("|")
}
