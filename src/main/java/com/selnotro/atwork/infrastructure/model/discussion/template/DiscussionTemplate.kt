package com.selnotro.atwork.infrastructure.model.discussion.template

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import kotlinx.parcelize.Parcelize

/**
 * The template a discussion was made from: its label (a text with a colour, or an image), the
 * member tags and the features it offers.
 */
@Parcelize
class DiscussionTemplate(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("en_name")
    var enName: String? = null,
    @SerializedName("tw_name")
    var twName: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("en_desc")
    var enDesc: String? = null,
    @SerializedName("tw_desc")
    var twDesc: String? = null,
    @SerializedName("icon")
    var icon: String? = null,
    /** "text:RRGGBB" for a coloured text label, otherwise the media id of an image label. */
    @SerializedName("label")
    var label: String? = null,
    @SerializedName("tag_pinned")
    var tagPinned: Boolean = false,
    @SerializedName("tags")
    var tags: List<DiscussionMemberTag>? = null,
    @SerializedName("features")
    var features: List<ChatDetailFeature>? = null,
) : Parcelable {

    /** The plain template that every discussion has when no other was chosen. */
    val isCommonNoTemplate: Boolean
        get() = id.isEmpty() || COMMON_NO_TEMPLATE_ID == id

    val isColorLabel: Boolean
        get() = label?.contains(':') == true

    /** The text of a coloured label. */
    val labelContent: String
        get() = if (isColorLabel) label!!.substringBeforeLast(':') else ""

    /** The colour of a coloured label, without '#'. */
    val labelColorStr: String
        get() = if (isColorLabel) label!!.substringAfterLast(':') else ""

    fun noLabel(): Boolean = label.isNullOrEmpty()

    fun getLabelI18n(context: Context): String? = label

    fun getNameI18n(context: Context): String {
        val template = this
        return I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = template.name
            override fun getStringEnName(): String? = template.enName
            override fun getStringTwName(): String? = template.twName
        })
    }

    fun getDescI18n(context: Context): String {
        val template = this
        return I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = template.desc
            override fun getStringEnName(): String? = template.enDesc
            override fun getStringTwName(): String? = template.twDesc
        })
    }

    companion object {
        const val COMMON_NO_TEMPLATE_ID = "common"
    }
}
