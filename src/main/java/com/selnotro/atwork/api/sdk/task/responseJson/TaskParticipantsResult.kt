/*
 * Holds a task's participants list for Gson and Parcelable use, read from the "participants" key
 * and defaulting to an empty list.
 */
package com.selnotro.atwork.api.sdk.task.responseJson

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class TaskParticipantsResult(
    @SerializedName("participants")
    val participants: ArrayList<TaskParticipants> = arrayListOf()
) : Parcelable
