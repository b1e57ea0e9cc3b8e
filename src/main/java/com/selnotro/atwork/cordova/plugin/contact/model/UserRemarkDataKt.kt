/*
 * Copies a user's stored remark into this JSONObject. It leaves the object unchanged when the user
 * has no remark.
 */
package com.selnotro.atwork.cordova.plugin.contact.model

import com.selnotro.atwork.modules.contact.service.UserRemarkService
import org.json.JSONObject

fun JSONObject.processUseRemark(userId: String) {
    val remark = UserRemarkService.getUserRemark(userId) ?: return

    put("remark", remark.nameRemarked)
    put("remark_pinyin", remark.pinyin)
}
