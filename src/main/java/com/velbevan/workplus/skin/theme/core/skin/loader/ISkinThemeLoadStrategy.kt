package com.velbevan.workplus.skin.theme.core.skin.loader

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.IconicsDrawable

/**
 * What the skin's loader gives beyond colors and drawables by id.
 */
interface ISkinThemeLoadStrategy {

    fun getAppFont(): Typeface?

    fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable?

    fun getSkinThemeImageDrawable(resourceName: String): Drawable?
}
