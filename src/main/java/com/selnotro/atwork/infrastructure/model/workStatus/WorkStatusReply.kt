/*
 * Holds an automatic reply in three languages along with the agents who stand in, and picks the
 * reply text for the app's language.
 */
package com.selnotro.atwork.infrastructure.model.workStatus

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.w6s.ctxApp
import kotlinx.parcelize.Parcelize

/**
 * An automatic reply of a work status and the agents who stand in for the user meanwhile.
 */
@Parcelize
class WorkStatusReply(
    val reply: String? = null,
    val enReply: String? = null,
    val twReply: String? = null,
    val agents: List<UserHandleInfo>? = null,
) : Parcelable {

    val i18nReply: String?
        get() {
            // Passes I18nInfo.getNameI18nOrNull an I18nInfo whose en and tw names fall back to
            // reply when null or empty. For example, with reply "Away" and enReply "", the en name
            // is "Away".
            val statusReply = this
            return I18nInfo.getNameI18nOrNull(ctxApp, object : I18nInfo {
                override fun getStringName(): String? = statusReply.reply
                override fun getStringEnName(): String? = statusReply.enReply?.takeIf { it.isNotEmpty() } ?: statusReply.reply
                override fun getStringTwName(): String? = statusReply.twReply?.takeIf { it.isNotEmpty() } ?: statusReply.reply
            })
        }
}
