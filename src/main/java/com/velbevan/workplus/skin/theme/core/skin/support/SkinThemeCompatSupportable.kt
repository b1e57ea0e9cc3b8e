package com.velbevan.workplus.skin.theme.core.skin.support

/**
 * A screen part that repaints itself with the current skin.
 */
interface SkinThemeCompatSupportable {

    fun applySkin()
}
