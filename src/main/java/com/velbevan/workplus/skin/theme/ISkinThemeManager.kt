package com.velbevan.workplus.skin.theme

import android.content.Context

interface ISkinThemeManager {

    /**
     * Sets up the handlers; block hears whether the skin loader came up.
     */
    fun preInit(context: Context, block: ((Boolean) -> Unit)?)

    /**
     * Drops the cached themes and loads the current one again.
     */
    fun reload()

    /**
     * True when the current theme's files are on local storage (unpacking them if needed).
     */
    fun checkLocal(): Boolean
}
