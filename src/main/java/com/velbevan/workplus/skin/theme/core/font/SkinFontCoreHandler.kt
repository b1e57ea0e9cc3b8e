/*
 * Keeps the skin's app font in one volatile field. init resets it to null, the system font, until
 * setAppFontTypeface sets a new one.
 */
package com.velbevan.workplus.skin.theme.core.font

import android.content.Context
import android.graphics.Typeface

class SkinFontCoreHandler : ISkinFontCoreHandler {

    @Volatile
    private var typeface: Typeface? = null

    override val appFontTypeface: Typeface?
        get() = typeface

    override fun init(context: Context) {
        typeface = null
    }

    override fun setAppFontTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }
}
