package com.selnotro.atwork.infrastructure.newmessage.post.notify

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.w6s.ctxApp

/**
应用访问申请通知消息
 **/
class AppAccessApplyNotifyMessage : NotifyPostMessage(){


    companion object{
        const val FROM = "APP_ACCESS_APPLICATION_HELPER"

        const val APPROVE_FROM = "SYSTEM"

        fun getAppAccessApplyNotifyMessageFromJson(jsonMap: Map<String, Any>): AppAccessApplyNotifyMessage {

            val appAccessApplyNotifyMessage = AppAccessApplyNotifyMessage()

            // Runs on the whole map before the body is read; the raw map is then kept as
            // originalRawMessageData.
            appAccessApplyNotifyMessage.initPostTypeMessageValue(jsonMap)

            appAccessApplyNotifyMessage.originalRawMessageData = jsonMap


            // A missing body gives null; a body that is not a Map fails this cast with
            // ClassCastException.
            val bodyMap = jsonMap["body"] as Map<String, Any>?

            appAccessApplyNotifyMessage.appName = getString(bodyMap, "app_name")
            appAccessApplyNotifyMessage.appEnName = getString(bodyMap, "app_en_name")
            appAccessApplyNotifyMessage.appTwName = getString(bodyMap, "app_tw_name")
            appAccessApplyNotifyMessage.appId = getString(bodyMap, "app_id")
            appAccessApplyNotifyMessage.appAvatar = getString(bodyMap,"applicant_avatar")
            appAccessApplyNotifyMessage.ownerId = getString(bodyMap,"owner_id")
            appAccessApplyNotifyMessage.operation = getString(bodyMap,"operation")
            appAccessApplyNotifyMessage.applicationStatus = getString(bodyMap,"application_status")
            appAccessApplyNotifyMessage.applicantName = getString(bodyMap,"applicant_name")
            // applicantId is filled from the body's application_id key. status below repeats
            // application_status, so status and applicationStatus start equal.
            appAccessApplyNotifyMessage.applicantId = getString(bodyMap, "application_id")
            appAccessApplyNotifyMessage.status = getString(bodyMap, "application_status")
            appAccessApplyNotifyMessage.reason = getString(bodyMap, "approval_remark")


            return appAccessApplyNotifyMessage
        }
    }

    /**
     * Every field defaults to an empty string, never null.
     */
    var appName: String = ""

    var appEnName: String = ""

    var appTwName: String = ""

    var appId: String = ""

    var appAvatar: String = ""


    var ownerId: String = ""

    var operation: String = ""

    var applicationStatus: String = ""

    var applicantName: String = ""

    var applicantId: String = ""

    /**
    申请状态
     **/
    var status: String = ""


    var reason: String = ""


    val appNameI18n: String
        get() {


            // The Chinese-locale check runs first and returns appName with no fallback, even when
            // appName is empty.
            if (LanguageUtil.isZhLocal(ctxApp)) {
                return appName
            }


            // English locale returns appEnName, or appName when appEnName is empty. For example,
            // appEnName "" and appName "X" return "X".
            if (LanguageUtil.isEnLocal(ctxApp)) {
                if (TextUtils.isEmpty(appEnName)) {
                    return appName
                }
                return appEnName
            }

            // Any other locale uses appTwName with the same empty-string fallback to appName.
            if (TextUtils.isEmpty(appTwName)) {
                return appName
            }

            return appTwName

        }


    /**
     * Returns the base conversion unchanged; none of the fields above are added here.
     */
    override fun toConvention(): Map<String, Any> {
        return super.toConvention()
    }



}
