/*
 * Extensions on work statuses that pick the auto-reply text to show, build the list of reply
 * options to choose from, and decide whether a status may be changed by hand. A user status
 * replies in mode "none", "system" or "custom". In "system" mode the text is looked up in
 * WorkStatusManager's system status list by source id, with the user status's own copy as a
 * fallback. The manual-change checks all rest on forbiddenManual.
 */
package com.selnotro.atwork.modules.workStatus

import android.content.Context

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.selnotro.atwork.infrastructure.model.workStatus.SystemWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusReply
import com.selnotro.atwork.infrastructure.model.workStatus.isFromSystem
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply
import com.selnotro.atwork.modules.workStatus.ui.model.IDisplayCanSelectWorkStatus
import com.w6s.ctxApp

/**
 * Any mode other than "system" returns displayReply as stored, which may be null.
 */
fun UserWorkStatus.getDisplayReplyCheckOriginalData(): String? {
    if (replyMode == "system") {
        return getSystemReplyI18nCheckOriginalData()
    }

    return displayReply
}

/**
 * Each language getter prefers the reply of the matching system status in the manager's data and
 * otherwise falls back to systemStatusReply. getNameI18nOrNull chooses among them using the app
 * context.
 */
private fun UserWorkStatus.getSystemReplyI18nCheckOriginalData(): String? {
    return I18nInfo.getNameI18nOrNull(ctxApp, object : I18nInfo {

        override fun getStringEnName(): String? {
            return findOriginalSystemWorkStatusStatusReply()?.enReply ?: systemStatusReply?.enReply
        }

        override fun getStringTwName(): String? {
            return findOriginalSystemWorkStatusStatusReply()?.twReply ?: systemStatusReply?.twReply
        }

        override fun getStringName(): String? {
            return findOriginalSystemWorkStatusStatusReply()?.reply ?: systemStatusReply?.reply
        }

        private fun findOriginalSystemWorkStatusStatusReply(): WorkStatusReply? {
            return findOriginalSystemWorkStatus()?.statusReply
        }

        private fun findOriginalSystemWorkStatus(): SystemWorkStatus? {
            // Finds the status whose id equals this user status's sourceStatusId in the second
            // element of the list data. The result is null when there is no data or no match.
            return WorkStatusManager.getWorkStatusListData()?.second?.find {
                it.statusId == sourceStatusId
            }
        }

    })
}

/**
 * A null or unknown status gives one checked "no reply" option at index 0.
 */
fun WorkStatus?.getOptionalAllReplies(): List<DisplayWorkStatusReply> {
    return when(this) {
        is UserWorkStatus -> this.getOptionalAllReplies()
        is SystemWorkStatus -> {
            // A system status without a reply gets only the checked "no reply" option.
            val i18nReply = this.i18nReply ?: return arrayListOf(
                DisplayWorkStatusReply(null, null, defaultCheck = true, optionIndex = 0)
            )


            val agents = statusReply?.agents
            return arrayListOf<DisplayWorkStatusReply>().apply {
                // When a reply exists, "no reply" is unchecked and the reply is added checked at
                // index 1, which is the list size after the first add.
                add(DisplayWorkStatusReply(null, null, defaultCheck = false, optionIndex = 0))

                add(DisplayWorkStatusReply(i18nReply, agents, true, true, optionIndex = size))

            }
        }

        else -> {
            arrayListOf(DisplayWorkStatusReply(null, null, defaultCheck = true, optionIndex = 0))
        }
    }
}

/**
 * Options go in a fixed order: "no reply", then the system reply, the custom reply and the saved
 * replies. Each optionIndex is the list size when the option is added, so without a system reply
 * the custom reply gets index 1. Only the option that matches replyMode starts checked.
 */
fun UserWorkStatus.getOptionalAllReplies(): List<DisplayWorkStatusReply> {
    return arrayListOf<DisplayWorkStatusReply>().also {
        it.add(DisplayWorkStatusReply(null, null, defaultCheck = "none" == replyMode, optionIndex = 0))

        getSystemReplyI18nCheckOriginalData()?.let { systemReplyI18n ->
            val agents = systemStatusReply?.agents

            val defaultCheck = "system" == replyMode
            val optionIndex = it.size

            it.add(DisplayWorkStatusReply(systemReplyI18n, agents, true, defaultCheck, optionIndex = optionIndex))
        }


        i18nReply?.let { customReplyI18n ->
            val agents = statusReply?.agents

            val defaultCheck = "custom" == replyMode
            val optionIndex = it.size

            it.add(DisplayWorkStatusReply(customReplyI18n, agents, defaultCheck = defaultCheck, optionIndex = optionIndex))
        }

        statusReplies?.let {statusReplies ->
            val statusRepliesData = statusReplies.toMutableList().apply {
                // Drops saved replies equal to the custom reply, so it is not listed twice.
                removeIf { it.i18nReply == i18nReply }
            }

            // Here `it` is the outer option list, so indices carry on from it. With three options
            // already added, the first saved reply gets 3.
            val statusRepliesDisplay = statusRepliesData.mapIndexed { index, item ->
                DisplayWorkStatusReply(
                    customReply = item.i18nReply,
                    agents = item.agents,
                    optionIndex = index + it.size
                )
            }

            it.addAll(statusRepliesDisplay)
        }
    }
}

/**
 * True only when the source id occurs, ignoring case, in the manager's external value. A null id
 * or a null value gives false.
 */
fun WorkStatus.forbiddenManual(): Boolean {
    return getSourceSystemStatusId()?.let {
        WorkStatusManager.getWorkStatusIdSourceExternalEnvValueOrNull()?.contains(it, true)
    } ?: false
}


/**
 * Returns null when there is no reply.
 */
fun WorkStatus.getDisplayReplyWithPrefix(context: Context): String? {
    val workStatusReplyContent = getDisplayReplyContent() ?: return null

    return "[" + context.getString(R.string.auto_reply) + "]" + workStatusReplyContent
}

fun WorkStatus.getDisplayReplyContent() : String? {
    return when(this) {
        is UserWorkStatus -> getDisplayReplyCheckOriginalData()
        is SystemWorkStatus -> i18nReply
        else -> null
    }
}

fun WorkStatus.havingDisplayReply(): Boolean {
    val workStatusReplyContent = getDisplayReplyContent() ?: return false

    // An empty reply counts as none.
    return workStatusReplyContent.isNotEmpty()
}

fun WorkStatus.getSourceSystemStatusId(): String? {
    if (this is UserWorkStatus) {
        return sourceStatusId
    }
    return statusId
}

/**
 * A status that is forbidden manual change uses its own disabled flag. Otherwise the result is
 * true only when the current login user's status forbids manual change.
 */
fun WorkStatus?.getDefaultSetWorkStatusRequestDisableValue(): Boolean {
    if (this != null && true == forbiddenManual()) {
        return disabled

    } else if (WorkStatusManager.isCurrentLoginUserWorkStatusLegalAndForbiddenManual()) {
        return true
    }

    return false
}

/**
 * Statuses from the system can never be modified.
 */
fun WorkStatus.canModifyMeta(): Boolean {
    return if (isFromSystem()) false else !forbiddenManual()
}


fun IDisplayCanSelectWorkStatus.canSubmitSelectWorkStatus(): Boolean {
    //当前登录用户的状态禁止手动修改时, 不可提交
    if (WorkStatusManager.isCurrentLoginUserWorkStatusLegalAndForbiddenManual()) return false


    // A selection that is not a DisplayWorkStatus passes. A DisplayWorkStatus passes only when its
    // status allows manual change.
    return this !is DisplayWorkStatus || !this.workStatus.forbiddenManual()
}

/** The same checks, for callers that pass the status as an argument. */
@JvmName("forbiddenManualOf")
fun forbiddenManual(workStatus: WorkStatus): Boolean = workStatus.forbiddenManual()

@JvmName("havingDisplayReplyOf")
fun havingDisplayReply(workStatus: WorkStatus): Boolean = workStatus.havingDisplayReply()

@JvmName("canSubmitSelectWorkStatusOf")
fun canSubmitSelectWorkStatus(selected: IDisplayCanSelectWorkStatus): Boolean = selected.canSubmitSelectWorkStatus()
