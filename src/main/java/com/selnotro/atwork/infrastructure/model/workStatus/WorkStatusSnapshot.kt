/*
 * A user's work status at one moment: icon, three titles, status time and optional agents. It also
 * gives a title resolved through I18nInfo.
 */
package com.selnotro.atwork.infrastructure.model.workStatus

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.w6s.ctxApp

class WorkStatusSnapshot(
        val userId: String,
        val icon: String,
        val title: String,
        val enTitle: String,
        val twTitle: String,
        val statusTime: Long,
        val agents: List<UserHandleInfo>?,
) {

    /**
     * This is recomputed on every read. A fresh I18nInfo wraps the titles, so enTitle and twTitle
     * fall back to title whenever isNotNullAndEmpty rejects them.
     */
    val i18nTitle: String
        get() = I18nInfo.getNameI18n(ctxApp, object : I18nInfo {
            override fun getStringName(): String = title
            override fun getStringEnName(): String = if (enTitle.isNotNullAndEmpty()) { enTitle } else title
            override fun getStringTwName(): String = if (twTitle.isNotNullAndEmpty()) { twTitle } else title
        })

}
