package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

/** Settings of a group to change; a null field is left as it is. */
class DiscussionSettingsRequest {

    /** Only the owner and admins may add members. */
    @SerializedName("owner_control")
    var ownerControl: Boolean? = null

    @SerializedName("more_settings")
    var moreSettings: DiscussionMoreSettings? = null
}
