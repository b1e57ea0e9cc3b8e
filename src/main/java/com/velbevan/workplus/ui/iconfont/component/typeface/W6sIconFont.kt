package com.velbevan.workplus.ui.iconfont.component.typeface

import android.graphics.Typeface
import android.util.Log

import com.velbevan.workplus.ui.iconfont.R
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface

object W6sIconFont : ITypeface {

    /**
     * The single store of icons; it is replaced as a whole by registerIcons and never exposed as a
     * copy.
     */
    private val icfChars = hashMapOf<String, Char>()

    override val mappingPrefix: String
        get() = "w6s"

    /**
     * Holds the same map instance as icfChars, so later registerIcons calls show up here without
     * reassigning.
     */
    override val characters: Map<String, Char> = icfChars
        get() {
            return field
        }

    fun registerIcons(chars: HashMap<String, Char>) {
        Log.e("icf", "icf log start registerIcons $chars")
        // Clearing first makes each call a full replacement: keys absent from the new map stop
        // resolving.
        icfChars.clear()
        val mapper = chars.entries.map {
            // For example the entry "home" to 'a' is stored as "w6s_home" to 'a'.
            Pair("${mappingPrefix}_${it.key}", it.value)
        }
        icfChars.putAll(mapper)
    }

    override val fontRes: Int
        get() = R.font.ui_iconfont

    // Iconics 5.3.0 declares these without defaults.
    override val fontName: String = "W6sIconFont"
    override val version: String = "1.0"
    /**
     * Both are computed from icfChars on each read, so they track the latest registration.
     */
    override val iconCount: Int get() = icfChars.size
    override val icons: List<String> get() = icfChars.keys.toList()
    override val author: String = ""
    override val url: String = ""
    override val description: String = ""
    override val license: String = ""
    override val licenseUrl: String = ""

    /**
     * Stays null until set from outside; while null, rawTypeface falls back to the default.
     */
    var rawTypefaceUpdated: Typeface ?= null

    override val rawTypeface: Typeface
        get() {
            // 首次运行有可能上层动态更新前走到这里，第一次更新完成之后要主动刷新icf才能走到rawTypefaceUpdated的获取
            return rawTypefaceUpdated ?: super.rawTypeface
        }

    override fun getIcon(key: String): IIcon {
        val char = icfChars[key] ?: '\u0000'
        return W6sIconFont.Icon(key, char).withTypeface(this)
    }

    class Icon(private val customName: String, override val character: Char) : IIcon {
        private var customTypeface: ITypeface? = null

        override val typeface: ITypeface
            get() = customTypeface ?: W6sIconFont

        override val name: String
            get() = customName ?: character.toString()

        /**
         * Sets the typeface on this same instance and returns it, so the call can be chained after
         * the constructor.
         */
        fun withTypeface(typeface: ITypeface): W6sIconFont.Icon {
            customTypeface = typeface
            return this
        }
    }

}
