/*
 * Describes one country calling code with names in three languages, parsed by Gson and made
 * Parcelable by @Parcelize, with no hand-written Parcel layout. getShowName wraps the three names
 * in an anonymous I18nInfo and lets I18nInfo.getNameI18n choose the name for the context's
 * language.
 */
package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import android.content.Context
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import kotlinx.parcelize.Parcelize

/**
 * A country's calling code (nation, e.g. "86") with its names and the letter it sorts under.
 */
@Parcelize
class PhoneNations(
    @SerializedName("nation")
    val nation: String = "",
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("en_name")
    val enName: String? = null,
    @SerializedName("tw_name")
    val twName: String? = null,
    @SerializedName("letter")
    val letter: String? = null,
) : Parcelable {

    fun getShowName(context: Context): String {
        // Captures the outer instance, because inside the anonymous object this would refer to
        // that object.
        val nations = this
        return I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = nations.name
            override fun getStringEnName(): String? = nations.enName
            override fun getStringTwName(): String? = nations.twName
        })
    }
}
