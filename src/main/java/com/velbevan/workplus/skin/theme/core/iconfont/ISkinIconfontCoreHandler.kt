package com.velbevan.workplus.skin.theme.core.iconfont

import android.content.Context
import android.graphics.Typeface
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.mikepenz.iconics.IconicsDrawable

interface ISkinIconfontCoreHandler {

    fun init(context: Context)

    fun setCurrentSkinThemeTypeFace(typeface: Typeface?)

    fun setDefaultInnerSkinThemeTypeFace(typeface: Typeface?)

    fun setCurrentSkinThemeTypefaceDefinition(definition: IconfontDefinition?)

    fun setDefaultInnerSkinThemeIcfDefinition(definition: IconfontDefinition?)

    /** The icon's color: the one its name asks for ("..._c_<color>_icf_..."), else skin_icf_primary. */
    fun getIconfontColor(context: Context, icon: String): Int?

    /** The built-in theme's font when the current one lacks the icon but that one has it. */
    fun getIconfontFallbackNowTypeface(icon: String): Typeface?

    /** Whether the current icon font has this code point. */
    fun iconfontTypefaceLegal(unicodeInt: Int): Boolean

    fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable?
}
