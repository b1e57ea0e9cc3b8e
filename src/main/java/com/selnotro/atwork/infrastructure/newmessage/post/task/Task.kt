/*
 * Describes one task as Gson reads it from the to-do service and as Parcelize passes it between
 * Android components, and TaskDBData stores it by writing the whole object to JSON and reading it
 * back. The nested conversation, owner and tag types travel along in both forms. Because every
 * parameter has a default, keys missing from the JSON keep those defaults: participants,
 * attachments and selfRoles stay empty lists, while assignees, followers and collaborators stay
 * null.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.task

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.w6s.model.bing.BingAttachment
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * A task as the to-do service returns it. selfRoles are the login user's roles on it; status is
 * "in_progress" or "completed"; times are epoch milliseconds, 0 when not set.
 */
@Parcelize
class Task(
    @SerializedName("todo_id")
    var todo_id: Todo? = null,

    @SerializedName("topic")
    var topic: String? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("priority")
    var priority: Int? = null,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("expire_time")
    var expire_time: Long = 0L,

    /**
     * When to remind (epoch milliseconds: expire_time less the reminder's lead time); null for no reminder.
     */
    @SerializedName("remind_trigger")
    var remindTrigger: Long? = null,

    /**
     * Whether people outside the task may see it.
     */
    @SerializedName("openness")
    var openness: Boolean? = null,

    @SerializedName("conversation")
    var conversation: TaskConversation? = null,

    @SerializedName("owner")
    var owner: TaskOwner? = null,

    @SerializedName("participants")
    var participants: ArrayList<TaskParticipants> = arrayListOf(),

    @SerializedName("assignees")
    var assignees: ArrayList<TaskParticipants>? = null,

    @SerializedName("followers")
    var followers: ArrayList<TaskParticipants>? = null,

    @SerializedName("collaborators")
    var collaborators: ArrayList<TaskParticipants>? = null,

    @SerializedName("attachments")
    var attachments: ArrayList<BingAttachment> = arrayListOf(),

    @SerializedName("tags")
    var tags: TaskTags? = null,

    @SerializedName("self_roles")
    var selfRoles: ArrayList<String> = arrayListOf(),

    @SerializedName("had_finished")
    var hadFinished: Boolean = false,

    @SerializedName("in_progress_count")
    var inProgressCount: Int = 0,

    @SerializedName("create_time")
    var create_time: Long = 0L,

    @SerializedName("complete_time")
    var complete_time: Long = 0L,

    @SerializedName("update_time")
    var update_time: Long = 0L,

    /**
     * The task's JSON as received, kept with the stored copy.
     */
    var requestJson: String? = null
) : Parcelable {

    // The conversation a task is tied to, by id, type and domain; it is Serializable as well as
    // Parcelable, so it can sit inside Java-serialized objects too.
    @Parcelize
    class TaskConversation(
        @SerializedName("id")
        var id: String? = null,

        @SerializedName("type")
        var type: String? = null,

        @SerializedName("domain_id")
        var domain_id: String? = null
    ) : Parcelable, Serializable

    // The task's owner, identified by id and domain, with a name and avatar for display.
    @Parcelize
    class TaskOwner(
        @SerializedName("owner_id")
        var owner_id: String? = null,

        @SerializedName("domain_id")
        var domain_id: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("avatar")
        var avatar: String? = null
    ) : Parcelable, Serializable

    // TaskDBData copies starred into its starred column, and a missing tags object counts there as
    // not starred.
    @Parcelize
    class TaskTags(
        @SerializedName("starred")
        var starred: Boolean? = false,

        @SerializedName("recycled")
        var recycled: Boolean? = false
    ) : Parcelable, Serializable

    // The constant is compared first, so a null status gives false instead of throwing.
    fun isCompleted(): Boolean = "completed" == status

    // An empty selfRoles list, the default, makes every role check false.
    fun hasRole(role: String): Boolean = selfRoles.contains(role)
}
