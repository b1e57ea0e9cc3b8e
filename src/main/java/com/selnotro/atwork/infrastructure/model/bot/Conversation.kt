package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The conversation a bot serves. */
@Parcelize
class Conversation(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("type")
    var type: String = "",
) : Parcelable
