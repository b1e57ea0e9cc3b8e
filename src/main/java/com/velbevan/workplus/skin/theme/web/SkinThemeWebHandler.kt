package com.velbevan.workplus.skin.theme.web

import android.content.Context

/**
 * Web pages take the skin from the same theme data; this handler keeps the context they need.
 */
class SkinThemeWebHandler : ISkinThemeWebHandler {

    private var context: Context? = null

    override fun init(context: Context) {
        this.context = context.applicationContext
    }
}
