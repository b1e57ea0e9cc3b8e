package com.velbevan.workplus.ui.iconfont.component.extension

import com.mikepenz.iconics.IconicsDrawable

/**
 * Whether the drawable has a glyph to draw: an icon whose character is known to its font (an
 * unknown key maps to '\u0000'), or a non-empty icon text.
 */
fun IconicsDrawable.iconfontLegal(): Boolean {
    val icon = icon
    if (null != icon) {
        return icon.character != '\u0000'
    }
    return !iconText.isNullOrEmpty()
}
