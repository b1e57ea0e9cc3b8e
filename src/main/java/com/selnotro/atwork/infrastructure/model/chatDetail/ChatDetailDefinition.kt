package com.selnotro.atwork.infrastructure.model.chatDetail

import android.os.Parcelable
import androidx.annotation.IntDef
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Where a chat detail feature leads: a url, or an app entry with its parameters.
 */
@Parcelize
class ChatDetailDefinition(
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("app_id")
    var appId: String? = null,
    @SerializedName("entry_id")
    var entryId: String? = null,
    @SerializedName("domain_id")
    var domainId: String? = null,
    @SerializedName("org_code")
    var orgCode: String? = null,
    @SerializedName("org_name")
    var orgName: String? = null,
    @SerializedName("params")
    var params: MutableList<HashMap<String, String>>? = mutableListOf(),
) : Parcelable {

    /** Where a feature is shown: the quick entry bar of the chat, or the discussion's page. */
    @IntDef(LAYOUT_QUICK_ENTRY_BAR, LAYOUT_DISCUSSION)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Layout

    companion object {
        const val LAYOUT_QUICK_ENTRY_BAR = 1
        const val LAYOUT_DISCUSSION = 2
    }
}
