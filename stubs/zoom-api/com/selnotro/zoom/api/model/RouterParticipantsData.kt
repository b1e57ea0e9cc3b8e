// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** One person invited to a meeting that a web page asks to reserve. */
@Parcelize
data class RouterParticipantsData(
    @SerializedName("participantId") var participantId: String? = null,
    @SerializedName("participantName") var participantName: String? = null,
    @SerializedName("avatar") var avatar: String? = null,
) : Parcelable
