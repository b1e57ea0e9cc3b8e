package com.w6s.model

import android.content.Context
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A tag an app puts on its messages, so a user can filter the app's message history by it.
 */
@Parcelize
class MessageTags(
    @SerializedName("id")
    var tagId: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("en_name")
    var enName: String = "",

    @SerializedName("tw_name")
    var twName: String = ""
) : Parcelable {

    /**
     * Selection in the tag header.
     */
    @IgnoredOnParcel
    @Transient
    var isChecked: Boolean = false

    /**
     * The name in the app's language; the Chinese name stands in for a missing translation.
     */
    fun getShowName(context: Context): String = when {
        LanguageUtil.isZhLocal(context) -> name
        LanguageUtil.isEnLocal(context) -> enName.ifEmpty { name }
        else -> twName.ifEmpty { name }
    }
}
