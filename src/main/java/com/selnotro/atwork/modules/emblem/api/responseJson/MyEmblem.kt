package com.selnotro.atwork.modules.emblem.api.responseJson

import com.google.gson.annotations.SerializedName
import com.w6s.model.emblem.EmblemIcon
import com.w6s.model.emblem.EmblemShowItem
import java.io.Serializable

/** An emblem (or its avatar portrait) the login user gained, with whether it is worn. */
class MyEmblem(
    @SerializedName("id")
    override var id: String = "",
    @SerializedName("name")
    override var showName: String = "",
    @SerializedName("icon")
    override var emblemIcon: EmblemIcon = EmblemIcon(),
    @SerializedName("gained_time")
    override var gainedTime: Long = 0L,
    @SerializedName("emblem_id")
    var emblemId: String = "",
    /** The portrait's frame around the avatar. */
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("avatar_desc")
    var avatarDesc: String = "",
    @SerializedName("wear")
    var wear: Boolean = false,
    @SerializedName("portrait_wear")
    var portraitWear: Boolean = false,
) : EmblemShowItem, Serializable
