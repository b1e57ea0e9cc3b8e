/*
 * Names the participant a bot was added to; the participantId, participantDomain and
 * participantType getters just return id, domain and type, matching the property names Source
 * uses.
 */
package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** The conversation (user, discussion...) a bot was added to. */
@Parcelize
class Target(
    @SerializedName("participant_id")
    var id: String = "",
    @SerializedName("participant_domain")
    var domain: String = "",
    @SerializedName("participant_type")
    var type: String = "",
) : Parcelable {

    val participantId: String
        get() = id

    val participantDomain: String
        get() = domain

    val participantType: String
        get() = type
}
