/*
 * Contract for a handler that is set up once with an Android Context.
 */
package com.velbevan.workplus.skin.theme.web

import android.content.Context

interface ISkinThemeWebHandler {

    fun init(context: Context)
}
