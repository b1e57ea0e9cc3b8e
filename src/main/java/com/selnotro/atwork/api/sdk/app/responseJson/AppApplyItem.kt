/*
 * Holds one request to use an app. Gson parses it from snake_case JSON keys, and the class picks a
 * display name for the current locale. Every constructor parameter has a default, so an empty
 * object can be built, and keys missing from the JSON keep their defaults: empty strings, and -1
 * for the three timestamps.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

data class AppApplyItem(
        @SerializedName("app_id")
        val appId: String = "",
        @SerializedName("app_name")
        private val appName: String = "",
        @SerializedName("app_en_name")
        private val appEnName: String = "",
        @SerializedName("app_tw_name")
        private val appTwName: String = "",
        @SerializedName("applicant_code")
        private val applicantCode: String = "",
        @SerializedName("applicant_name")
        val applicantName: String = "",
        @SerializedName("applicant_path")
        private val applicantPath: String = "",
        @SerializedName("applicant_user_id")
        val applicantUserId: String = "",
        @SerializedName("create_time")
        val createTime: Long = -1,
        @SerializedName("domain_id")
        val domainId: String = "",
        @SerializedName("id")
        val id: String = "",
        @SerializedName("modify_time")
        private val modifyTime: Long = -1,
        @SerializedName("owner_id")
        val ownerId: String = "",
        @SerializedName("status")
        val status: String = "",
        @SerializedName("approval_user_id")
        private val approvalUserId: String = "",
        @SerializedName("approval_name")
        val approvalName: String = "",
        @SerializedName("approval_time")
        val approvalTime: Long = -1,
        @SerializedName("approval_remark")
        val approvalRemark: String = "",
        @SerializedName("applicant_path_name")
        val applicantPathName: String  = "",
        @SerializedName("reason")
        val reason: String = ""
) {

    // Worked out on every read, so it follows the locale in force at that moment. The English name
    // wins only when the app context is in an English locale and appEnName is not empty. Otherwise
    // appName is returned, even if it is empty. For example, appName "A" with appEnName "" gives
    // "A" in any locale.
    val showAppName: String
        get() = if(LanguageUtil.isEnLocal(ctxApp) && !TextUtils.isEmpty(appEnName)) {
            appEnName
        }else{
            appName
        }
}
