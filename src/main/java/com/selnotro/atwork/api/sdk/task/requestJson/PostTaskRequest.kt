package com.selnotro.atwork.api.sdk.task.requestJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.w6s.model.bing.BingMediaFollow

/** Body of a new or updated task: its text, people, times and attachments. */
class PostTaskRequest {
    @SerializedName("topic")
    var topic: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("priority")
    var priority: Int? = null

    @SerializedName("assignees")
    var assignees: ArrayList<TaskSelectMember> = ArrayList()

    @SerializedName("followers")
    var followers: ArrayList<TaskSelectMember> = ArrayList()

    @SerializedName("collaborators")
    var collaborators: ArrayList<TaskSelectMember> = ArrayList()

    /** When to remind (expire_time less the reminder's lead time); null for no reminder. */
    @SerializedName("remind_trigger")
    var remindTrigger: Long? = null

    @SerializedName("expire_time")
    var expire_time: Long? = null

    @SerializedName("openness")
    var openness: Boolean = false

    @SerializedName("conversation")
    var conversation: Task.TaskConversation? = null

    @SerializedName("attachments")
    var attachments: ArrayList<BingMediaFollow> = ArrayList()
}
