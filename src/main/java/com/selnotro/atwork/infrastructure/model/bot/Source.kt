package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The participant that added a bot to a conversation. */
@Parcelize
class Source(
    @SerializedName("participant_id")
    var participantId: String = "",
    @SerializedName("participant_domain")
    var participantDomain: String = "",
    @SerializedName("participant_type")
    var participantType: String = "",
) : Parcelable
