package com.selnotro.atwork.infrastructure.model.workStatus

import kotlinx.parcelize.Parcelize

/**
 * A work status of the login user: made by the user or copied from a system status
 * (sourceStatusId), with which reply it sends (replyMode "none", "system" or "custom"), and
 * whether it is the current one (enabled).
 */
@Parcelize
class UserWorkStatus(
    override val statusId: String,
    override val icon: String,
    override val title: String,
    override val enTitle: String? = null,
    override val twTitle: String? = null,
    override val reply: String? = null,
    override val enReply: String? = null,
    override val twReply: String? = null,
    override val statusReply: WorkStatusReply? = null,
    override val suggestion: Boolean = true,
    override var disabled: Boolean = false,
    val sourceStatusId: String? = null,
    val replyMode: String? = null,
    /** The reply of the system status this one was copied from. */
    val systemStatusReply: WorkStatusReply? = null,
    /** Replies the user wrote before, offered again. */
    val statusReplies: List<WorkStatusReply>? = null,
    val enabled: Boolean = false,
    val sortOrder: Int = 0,
    val createTime: Long = 0L,
) : WorkStatus {

    /** The reply shown for the chosen reply mode. */
    val displayReply: String?
        get() = when (replyMode) {
            "system" -> systemStatusReply?.i18nReply
            "custom" -> i18nReply
            else -> null
        }

    override fun enabled(): Boolean = enabled
}
