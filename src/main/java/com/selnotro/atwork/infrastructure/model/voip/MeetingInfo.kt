package com.selnotro.atwork.infrastructure.model.voip

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** Where a call belongs: a chat with a user or a discussion (type), its id and organisation. */
@Parcelize
class MeetingInfo(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("org_code")
    var orgCode: String? = null,
) : Parcelable
