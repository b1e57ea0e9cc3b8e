/*
 * Gathers the fields sent to create a channel, serialized by Gson under the snake_case keys below.
 * Unlike the result types, it has no Parcelable support.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * When callers do not set them, openness defaults to true and muteUntil to -1, and members, scopes
 * and nodes start as empty lists rather than null.
 */
data class CreateChannelRequest(
    @SerializedName("owner_id")
    var ownerId: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("notice")
    var notice: ChannelNotice? = null,
    @SerializedName("intro")
    var intro: ChannelIntro? = null,
    @SerializedName("members")
    var members: ArrayList<ChannelRequestMember> = arrayListOf(),
    @SerializedName("scopes")
    var scopes: ArrayList<ChannelRequestScopes> = arrayListOf(),
    @SerializedName("nodes")
    var nodes: ArrayList<ChannelNodes> = arrayListOf(),
    @SerializedName("openness")
    var openness: Boolean = true,
    @SerializedName("mute_until")
    var muteUntil: Long = -1
) {
}
