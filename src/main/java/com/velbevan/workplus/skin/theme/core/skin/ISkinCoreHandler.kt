package com.velbevan.workplus.skin.theme.core.skin

import android.content.Context

interface ISkinCoreHandler {

    /** Sets up the skin loader; block hears whether the skin was loaded. */
    fun init(context: Context, block: (Boolean) -> Unit)

    /** Tells the screens to repaint with the current skin. */
    fun notifyUpdateSkin()
}
