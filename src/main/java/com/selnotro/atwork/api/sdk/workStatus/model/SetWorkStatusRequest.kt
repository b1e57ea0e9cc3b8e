package com.selnotro.atwork.api.sdk.workStatus.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.model.workStatus.SystemWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusReply

/**
 * Sets (creates, changes, makes current or lays aside) one of the user's work statuses. statusId
 * null makes a new one; sourceStatusId names the system status it copies. disableValue true lays
 * it aside (no current status), false makes it the current one.
 */
data class SetWorkStatusRequest(
    @SerializedName("status_id")
    val statusId: String? = null,
    @SerializedName("source_status_id")
    val sourceStatusId: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("en_title")
    val enTitle: String? = null,
    @SerializedName("tw_title")
    val twTitle: String? = null,
    @SerializedName("status_reply")
    val statusReplay: SetWorkStatusReplyData? = null,
    @SerializedName("status_replies")
    val replies: List<SetWorkStatusReplyData>? = null,
    @SerializedName("reply_mode")
    val replyMode: String? = "none",
    @SerializedName("suggestion")
    val suggestion: Boolean = true,
    @SerializedName("disabled")
    val disableValue: Boolean = false,
) {
    /** The request that sets [workStatus] as it is; [disable] true lays it aside, null or false makes it current. */
    constructor(workStatus: WorkStatus, disable: Boolean?) : this(
        statusId = (workStatus as? UserWorkStatus)?.statusId,
        sourceStatusId = if (workStatus is SystemWorkStatus) workStatus.statusId else (workStatus as? UserWorkStatus)?.sourceStatusId,
        icon = workStatus.icon,
        title = workStatus.title,
        enTitle = workStatus.enTitle,
        twTitle = workStatus.twTitle,
        statusReplay = (workStatus as? UserWorkStatus)?.statusReply?.toSetWorkStatusReplyData()
            ?: workStatus.statusReply?.toSetWorkStatusReplyData(),
        replies = (workStatus as? UserWorkStatus)?.statusReplies?.mapNotNull { it.toSetWorkStatusReplyData() },
        replyMode = (workStatus as? UserWorkStatus)?.replyMode ?: if (workStatus.statusReply?.reply.isNullOrEmpty()) "none" else "system",
        suggestion = workStatus.suggestion,
        disableValue = disable ?: false,
    )
}

/** A reply of a work status and the agents named in it. */
data class SetWorkStatusReplyData(
    @SerializedName("reply")
    val reply: String?,
    @SerializedName("agents")
    val agents: List<SetWorkStatusAgentData>? = null,
) {
    constructor(reply: String?, agents: List<UserHandleInfo>?, @Suppress("UNUSED_PARAMETER") fromUsers: Boolean) :
        this(reply, agents?.map { SetWorkStatusAgentData(it.userId, it.domainId) })
}

data class SetWorkStatusAgentData(
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("domain_id")
    val domainId: String?,
)

/** Deletes one of the user's own work statuses. */
data class DeleteWorkStatusRequest(
    @SerializedName("status_id")
    val statusId: String,
)

fun WorkStatusReply.toSetWorkStatusReplyData(): SetWorkStatusReplyData? =
    if (reply.isNullOrEmpty()) null else SetWorkStatusReplyData(reply, agents, true)

/** The request that keeps this status as it is (an empty one for null, i.e. a new status). */
fun WorkStatus?.toSetWorkStatusRequest(): SetWorkStatusRequest =
    if (this == null) SetWorkStatusRequest() else SetWorkStatusRequest(this, null)
