package com.selnotro.atwork.infrastructure.model.workStatus

import kotlinx.parcelize.Parcelize

/** A work status the domain offers to everybody. */
@Parcelize
class SystemWorkStatus(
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
    override val disabled: Boolean = false,
    val sortOrder: Int = 0,
    val createTime: Long = 0L,
) : WorkStatus
