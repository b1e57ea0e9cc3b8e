package com.selnotro.atwork.infrastructure.model.workStatus

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.w6s.ctxApp

/**
 * A work status ("in a meeting", "on leave"...): its icon and title in three languages, whether
 * messages may disturb (suggestion), and its automatic reply.
 */
interface WorkStatus : Parcelable {
    val statusId: String
    val icon: String
    val title: String
    val enTitle: String?
    val twTitle: String?
    val reply: String?
    val enReply: String?
    val twReply: String?
    val statusReply: WorkStatusReply?

    /** Messages still notify (the user may be disturbed). */
    val suggestion: Boolean
    val disabled: Boolean

    /** Whether this is the user's current status (only a user status can be). */
    fun enabled(): Boolean = false

    val i18nTitle: String
        get() {
            val status = this
            return I18nInfo.getNameI18n(ctxApp, object : I18nInfo {
                override fun getStringName(): String = status.title
                override fun getStringEnName(): String? = status.enTitle?.takeIf { it.isNotEmpty() } ?: status.title
                override fun getStringTwName(): String? = status.twTitle?.takeIf { it.isNotEmpty() } ?: status.title
            })
        }

    /** The automatic reply in the app's language; the status's own reply wins over statusReply's. */
    val i18nReply: String?
        get() {
            val status = this
            if (status.reply.isNullOrEmpty()) {
                return status.statusReply?.i18nReply
            }
            return I18nInfo.getNameI18nOrNull(ctxApp, object : I18nInfo {
                override fun getStringName(): String? = status.reply
                override fun getStringEnName(): String? = status.enReply?.takeIf { it.isNotEmpty() } ?: status.reply
                override fun getStringTwName(): String? = status.twReply?.takeIf { it.isNotEmpty() } ?: status.reply
            })
        }
}

/** A preset status of the system, or the user's copy of one. */
fun WorkStatus.isFromSystem(): Boolean = when (this) {
    is SystemWorkStatus -> true
    is UserWorkStatus -> !sourceStatusId.isNullOrEmpty()
    else -> false
}
