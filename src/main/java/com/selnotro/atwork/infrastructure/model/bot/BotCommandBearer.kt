/*
 * Groups one bot's commands under its app id, which the botId getter returns unchanged under a
 * bot-facing name.
 */
package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** All commands of one bot (app). */
@Parcelize
class BotCommandBearer(
    @SerializedName("app_id")
    var appId: String = "",
    @SerializedName("commands")
    var commands: List<BotCommand> = emptyList(),
) : Parcelable {

    val botId: String
        get() = appId
}
