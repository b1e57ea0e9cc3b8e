package com.selnotro.atwork.infrastructure.model.friend

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The user who sent a friend application.
 */
data class FriendsApplyAddresser(
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("domain_id")
    val domainId: String = "",
    @SerializedName("username")
    val username: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("avatar")
    val avatar: String = ""
) : Serializable
