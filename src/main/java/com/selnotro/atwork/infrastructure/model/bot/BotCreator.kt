package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The user who added a bot. */
@Parcelize
class BotCreator(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String = "",
) : Parcelable
