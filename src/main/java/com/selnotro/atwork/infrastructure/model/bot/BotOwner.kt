package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** Who made a bot. */
@Parcelize
class BotOwner(
    @SerializedName("owner_domain")
    var ownerDomain: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
) : Parcelable
