/*
 * Holds the body of a message action request, which Gson serializes under the snake_case keys in
 * the annotations. Callers set the public fields and may call setUserMetadata to add the sender's
 * names and avatar to the metadata map.
 */
package com.selnotro.atwork.api.sdk.message.model

import com.selnotro.atwork.infrastructure.model.user.User
import com.google.gson.annotations.SerializedName

class MessageActionRequest(

    @SerializedName("recipient_id")
    var recipientId: String = "",

    @SerializedName("recipient_type")
    var recipientType: String = "",

    @SerializedName("recipient_domain")
    var recipientDomain: String = "",

    @SerializedName("content")
    var content: String = "",

    @SerializedName("format")
    private val format: String = "sticker",

    @SerializedName("action")
    var action: String = "",

    @SerializedName("merge_message")
    var mergeMessage: String = "",

    @SerializedName("metadata")
    private val metadata: HashMap<String, String> = HashMap()
) {

    /**
     * Writes three fixed keys into the shared map, so a second call overwrites the earlier values.
     */
    fun setUserMetadata(user: User) {
        metadata["my_name"] = user.mName
        metadata["my_name_tw"] = user.mTwName
        metadata["my_avatar"] = user.mAvatar
    }
}
