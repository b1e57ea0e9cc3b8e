package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A bot's profile. */
@Parcelize
class BotInfo(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("owner")
    var owner: BotOwner? = null,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("pinyin")
    var pinyin: String = "",
    @SerializedName("initial")
    var initial: String = "",
    @SerializedName("avatar")
    var avatar: String = "",
    /** The kind of bot, e.g. a webhook bot. */
    @SerializedName("type")
    var type: String = "",
    @SerializedName("desc")
    var desc: String = "",
    /** Who added the bot (a webhook bot's creator). */
    @SerializedName("creator")
    var creator: BotCreator? = null,
) : Parcelable
