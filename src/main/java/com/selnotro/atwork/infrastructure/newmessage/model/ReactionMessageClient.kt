package com.selnotro.atwork.infrastructure.newmessage.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One entry under a reaction sticker: a user who reacted ("User"), or a display-only entry, the
 * sticker itself ("Emoji") or the "more" marker ("Ellipse").
 */
class ReactionMessageClient @JvmOverloads constructor(
    @SerializedName("user_id")
    val userId: String,

    @SerializedName("domain_id")
    val domainId: String?,

    @SerializedName("type")
    private val __type: String,

    @SerializedName("name")
    private val name: String,

    @SerializedName("avatar")
    val avatar: String?,

    @SerializedName("name_tw")
    val nameTw: String?,

    @SerializedName("delivery_time")
    val deliveryTime: Long = 0L
) : Serializable {

    val type: String
        get() = __type

    val myName: String
        get() = name
}
