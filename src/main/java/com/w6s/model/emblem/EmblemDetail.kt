package com.w6s.model.emblem

import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp
import java.io.Serializable

/**
 * One emblem in full: what it shows, how it is gained and whether the login user wears it or its
 * avatar portrait.
 */
class EmblemDetail(
    @SerializedName("id")
    var emblemId: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("en_name")
    var enName: String? = null,

    @SerializedName("tw_name")
    var twName: String? = null,

    @SerializedName("icon")
    override var emblemIcon: EmblemIcon = EmblemIcon(),

    /**
     * The big picture shown on the detail page.
     */
    @SerializedName("show_avatar")
    var showAvatar: String = "",

    @SerializedName("desc")
    var desc: String = "",

    @SerializedName("en_desc")
    var enDesc: String? = null,

    @SerializedName("tw_desc")
    var twDesc: String? = null,

    /**
     * The frame put around the user's avatar when the portrait is worn.
     */
    @SerializedName("avatar_portrait")
    var avatarPortrait: String = "",

    @SerializedName("avatar_portrait_desc")
    var avatarPortraitDesc: String = "",

    /**
     * Whether the emblem comes with an avatar portrait the user may wear.
     */
    @SerializedName("enable_portrait")
    var enablePortrait: Boolean = false,

    @SerializedName("gained")
    var gained: Boolean = false,

    @SerializedName("gained_time")
    override var gainedTime: Long = 0L,

    @SerializedName("wear")
    var emblemWear: Boolean = false,

    @SerializedName("portrait_wear")
    var isPortraitWore: Boolean = false,

    @SerializedName("condition_settings")
    var emblemConditionSettings: EmblemConditionSettings = EmblemConditionSettings(),

    @SerializedName("btn_settings")
    var emblemBtnSettings: EmblemBtnSettings = EmblemBtnSettings(),

    @SerializedName("additional_settings")
    var emblemAdditionalSettings: EmblemAdditionalSettings = EmblemAdditionalSettings()
) : EmblemShowItem, Serializable {

    /** The emblem's id, as the emblem lists name it. */
    override val id: String
        get() = emblemId

    override fun isGained(): Boolean = gained

    fun isWore(): Boolean = emblemWear

    /**
     * The name in the app's language; the Chinese name stands in for a missing translation.
     */
    override val showName: String
        get() = i18n(name, enName, twName)

    val showDesc: String
        get() = i18n(desc, enDesc, twDesc)

    /**
     * Gained by the server's own judgement, so there is no progress to show.
     */
    fun isLogicalJudge(): Boolean = "logical".equals(emblemConditionSettings.type, true)

    private fun i18n(zh: String, en: String?, tw: String?): String = when {
        LanguageUtil.isZhLocal(ctxApp) -> zh
        LanguageUtil.isEnLocal(ctxApp) -> en?.takeIf { it.isNotEmpty() } ?: zh
        else -> tw?.takeIf { it.isNotEmpty() } ?: zh
    }

    /**
     * What must be reached to gain the emblem, e.g. reachValue "10" with showUnit "天"; type
     * "logical" when the server alone decides.
     */
    class EmblemConditionSettings(
        @SerializedName("type")
        var type: String = "",

        @SerializedName("reach_value")
        var reachValue: String? = null,

        @SerializedName("show_unit")
        var showUnit: String? = null,

        /**
         * Where the current progress is read from.
         */
        @SerializedName("callback_url")
        var callbackUrl: String? = null
    ) : Serializable

    /**
     * The button offered while the emblem is not gained.
     */
    class EmblemBtnSettings(
        @SerializedName("enable")
        var enable: Boolean = false,

        @SerializedName("text")
        var text: String = "",

        @SerializedName("url")
        var url: String = ""
    ) : Serializable

    class EmblemAdditionalSettings(
        @SerializedName("enable")
        var enable: Boolean = false,

        @SerializedName("show_info")
        var showInfo: String = ""
    ) : Serializable
}
