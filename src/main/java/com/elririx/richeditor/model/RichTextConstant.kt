package com.elririx.richeditor.model

/** The style types of the rich editor, by the names the rich text JSON uses. */
object RichTextConstant {
    const val BOLD = "bold"
    const val ITALIC = "italic"
    const val STRIKE_THROUGH = "strike_through"
    const val FOREGROUND_COLOR_BLACK = "foreground_color_black"
    const val FOREGROUND_COLOR_BLUE = "foreground_color_blue"
    const val FOREGROUND_COLOR_RED = "foreground_color_red"
    const val FOREGROUND_COLOR_GRAY = "foreground_color_gray"

    /** The text colours in the order of the colour buttons (black, blue, red, grey). */
    @JvmField
    val foregroundColorRichTypes = listOf(FOREGROUND_COLOR_BLACK, FOREGROUND_COLOR_BLUE, FOREGROUND_COLOR_RED, FOREGROUND_COLOR_GRAY)
}
