/*
 * Describes a member tag of a discussion template, read by Gson and passed through parcels by the
 * generated Parcelize code. Identity is the id alone, while ordering uses sort, so two tags with
 * equal sort compare as 0 without being equal.
 */
package com.selnotro.atwork.infrastructure.model.discussion.template

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import kotlinx.parcelize.Parcelize

/**
 * A tag that a discussion's admins put on members. Tags sort by their sort value.
 */
@Parcelize
class DiscussionMemberTag(
    @SerializedName("id")
    var id: String,
    @SerializedName("name")
    var name: String?,
    @SerializedName("en_name")
    var enName: String? = null,
    @SerializedName("tw_name")
    var twName: String? = null,
    @SerializedName("sort")
    var sort: Int = 0,
) : Parcelable, Comparable<DiscussionMemberTag> {

    val tagId: String
        get() = id

    val title: String?
        get() = name

    /**
     * Wraps this tag's three name fields in an I18nInfo and lets I18nInfo.getNameI18n pick the one
     * that fits the context.
     */
    fun getLabelI18n(context: Context): String {
        val tag = this
        return I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = tag.name
            override fun getStringEnName(): String? = tag.enName
            override fun getStringTwName(): String? = tag.twName
        })
    }

    /**
     * Ascending by sort: a tag with sort 1 comes before one with sort 5.
     */
    override fun compareTo(other: DiscussionMemberTag): Int = sort.compareTo(other.sort)

    override fun equals(other: Any?): Boolean = other is DiscussionMemberTag && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
