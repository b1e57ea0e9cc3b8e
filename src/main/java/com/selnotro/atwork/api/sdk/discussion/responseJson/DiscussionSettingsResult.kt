/*
 * Holds a group's settings as parsed from the server; owner control defaults to false and the
 * more-settings block is optional.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionMoreSettings

/** A group's settings as the server has them. */
class DiscussionSettingsResult(
    @SerializedName("owner_control")
    val ownerControl: Boolean = false,
    @SerializedName("more_settings")
    val moreSettings: DiscussionMoreSettings? = null
) {
    /**
     * With no more_settings block, private chat counts as enabled, the same default
     * DiscussionMoreSettings gives when its own flag is unset.
     */
    fun chatPrivatelyEnabled(): Boolean = moreSettings?.chatPrivatelyEnabled() ?: true
}
