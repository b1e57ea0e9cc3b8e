package com.selnotro.atwork.modules.main.data

import com.google.gson.annotations.SerializedName

/**
 * A notice badge, as a light app's notice address answers it: {"tip": {"type": "digit", "num":
 * "3"}}. Type "digit" shows the number, "dot" a dot, "icon" an image, "nothing" no badge.
 */
class LightNoticeData(
    @SerializedName("app_id")
    var appId: String? = null,
    @SerializedName("tip")
    var tip: Tip = Tip(),
) {

    class Tip(
        @SerializedName("type")
        var type: String = TYPE_NOTHING,
        @SerializedName("num")
        var num: String = "",
        @SerializedName("icon_url")
        var iconUrl: String = "",
    )

    val isDigit: Boolean get() = TYPE_DIGIT.equals(tip.type, ignoreCase = true)

    val isDot: Boolean get() = TYPE_DOT.equals(tip.type, ignoreCase = true)

    val isIcon: Boolean get() = TYPE_ICON.equals(tip.type, ignoreCase = true)

    val isNothing: Boolean get() = !isDigit && !isDot && !isIcon

    /** Whether a badge shows: a positive number, a dot or an icon. */
    fun shouldShowNotice(): Boolean = when {
        isDigit -> (tip.num.toIntOrNull() ?: 0) > 0
        isDot -> true
        isIcon -> tip.iconUrl.isNotEmpty()
        else -> false
    }

    companion object {
        const val TYPE_DIGIT = "digit"
        const val TYPE_DOT = "dot"
        const val TYPE_ICON = "icon"
        const val TYPE_NOTHING = "nothing"

        fun digit(count: Int) = LightNoticeData(tip = Tip(TYPE_DIGIT, count.toString()))

        fun dot() = LightNoticeData(tip = Tip(TYPE_DOT))

        fun nothing() = LightNoticeData(tip = Tip(TYPE_NOTHING))
    }
}
