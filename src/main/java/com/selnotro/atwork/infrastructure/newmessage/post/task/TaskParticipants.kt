package com.selnotro.atwork.infrastructure.newmessage.post.task

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * A person on a task and their role there: "assigner", "assignee" (executor), "follower" or
 * "collaborator" (helper). status is "completed" once an assignee has done their part.
 */
@Parcelize
class TaskParticipants(
    @SerializedName("id")
    var id: ParticipantId? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("avatar")
    var avatar: String? = null,

    @SerializedName("role")
    var role: String? = null,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("complete_time")
    var complete_time: Long = 0L
) : Parcelable, Serializable {

    @Parcelize
    class ParticipantId(
        @SerializedName("participant_id")
        var participant_id: String? = null,

        @SerializedName("domain_id")
        var domain_id: String? = null,

        @SerializedName("type")
        var type: String? = null
    ) : Parcelable, Serializable

    fun isCompleted(): Boolean = "completed" == status
}
