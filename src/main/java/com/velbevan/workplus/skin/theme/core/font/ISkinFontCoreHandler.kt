package com.velbevan.workplus.skin.theme.core.font

import android.content.Context
import android.graphics.Typeface

interface ISkinFontCoreHandler {

    /** The skin's app font; null keeps the system font. */
    val appFontTypeface: Typeface?

    fun init(context: Context)

    fun setAppFontTypeface(typeface: Typeface?)
}
