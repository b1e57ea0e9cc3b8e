/*
 * Bridges web-side contact requests to native contact and remark services. Each handler parses
 * rawArgs as a JSON array, reads its first object and checks the required keys. It reports invalid
 * arguments through callbackContext if a check fails. The two remark handlers run their queries in
 * a coroutine scope taken from the activity and answer with a UserRemarksResponse whose code is 0.
 * saveSystemContact writes to the device address book only after the runtime contact permissions
 * are granted.
 */
package com.selnotro.atwork.cordova.plugin.contact.extension

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.cordova.plugin.contact.ContactPlugin_New
import com.selnotro.atwork.cordova.plugin.contact.model.UserRemarkData
import com.selnotro.atwork.cordova.plugin.contact.model.UserRemarksResponse
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.model.MobileContact
import com.selnotro.atwork.infrastructure.support.ContactProviderRepository
import com.selnotro.atwork.infrastructure.utils.extension.mapStringList
import com.selnotro.atwork.modules.contact.service.refreshUserAndEmployees
import com.selnotro.atwork.modules.contact.service.UserRemarkService
import com.selnotro.atwork.utils.AtworkUtil
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch
import org.apache.cordova.CallbackContext
import org.apache.cordova.success
import org.apache.cordova.error
import org.apache.cordova.errorInvalidArguments
import org.apache.cordova.errorNoSystemPermissions
import org.json.JSONArray

fun ContactPlugin_New.refreshLocalPersonalInfo(rawArgs: String, callbackContext: CallbackContext) {
    // optJSONObject(0) gives null for an empty array or a non-object element, so every read below
    // uses safe calls. Text that is not a JSON array makes the constructor throw.
    val args = JSONArray(rawArgs).optJSONObject(0)

    val userId = args?.optString("user_id")
    val domainId = args?.optString("domain_id")

    // optString returns "" for a missing key, so this check catches a missing object, a missing
    // key and an empty value alike.
    if (userId.isNullOrEmpty() || domainId.isNullOrEmpty()) {
        callbackContext.errorInvalidArguments()
    } else {
        refreshUserAndEmployees(cordova.activity, userId, domainId)
        // Success is sent as soon as refreshUserAndEmployees returns, with no result from it.
        callbackContext.success()
    }
}

fun ContactPlugin_New.saveSystemContact(rawArgs: String, callbackContext: CallbackContext) {
    val args = JSONArray(rawArgs).optJSONObject(0)

    val name: String? = args?.optString("name")
    // Absent lists stay null and are passed on to MobileContact unchanged.
    val mobiles = args?.optJSONArray("mobiles")?.mapStringList()
    val emails = args?.optJSONArray("emails")?.mapStringList()

    // Only name is required, so a contact with no mobiles or emails is accepted.
    if (name.isNullOrEmpty()) {
        callbackContext.errorInvalidArguments()
        return
    }

    AndPermission.with(cordova.activity)
            .runtime()
            .permission(
                    "android.permission.WRITE_CONTACTS",
                    "android.permission.READ_CONTACTS"
            )
            .onGranted {
                val repository = ContactProviderRepository(cordova.activity.contentResolver)
                // The Boolean from the repository picks between success and a plain error.
                val done = repository.syncContactToMobile(MobileContact(name, mobiles, emails))

                if (done) {
                    callbackContext.success()
                } else {
                    callbackContext.error()
                }

            }
            .onDenied { _ ->
                AtworkUtil.popAuthSettingAlert(
                        cordova.activity,
                        "android.permission.WRITE_CONTACTS")
                callbackContext.errorNoSystemPermissions()
            }
            .start()
}

fun ContactPlugin_New.fetchUserRemarks(rawArgs: String, callbackContext: CallbackContext) {
    val args = JSONArray(rawArgs).optJSONObject(0)

    val userIds = args?.optJSONArray("user_ids")?.mapStringList()
    // The elvis operator covers a null args object; a missing "all" defaults to false.
    val fetchByAll = args?.optBoolean("all", false) ?: false

    // When "all" is true the ids are ignored, so they may be absent.
    if (!fetchByAll && userIds.isNullOrEmpty()) {
        callbackContext.errorInvalidArguments()
        return
    }

    cordova.activity.getCoroutineScope().launch {
        val remarks = if (!fetchByAll) {
            // userIds is non-null here because this branch runs only when fetchByAll is false, and
            // the check above then required a non-empty list.
            UserRemarkService.getUserRemarks(userIds!!)
        } else {
            UserRemarkService.getAllUserRemarksSuspend()
        }

        val response: CordovaBasicResponse = UserRemarksResponse(remarks.map { UserRemarkData(it.userId, it.nameRemarked, it.pinyin) })
        response.code = 0
        callbackContext.success(response)
    }
}

fun ContactPlugin_New.searchUserRemarks(rawArgs: String, callbackContext: CallbackContext) {
    val args = JSONArray(rawArgs).optJSONObject(0)
    val key = args?.optString("key")

    if (key.isNullOrEmpty()) {
        callbackContext.errorInvalidArguments()
        return
    }

    cordova.activity.getCoroutineScope().launch {
        // key is smart-cast to non-null by the empty check above.
        val remarks = UserRemarkService.searchUserRemarksLocalSync(key)
        val array = remarks.map { UserRemarkData(it.userId, it.nameRemarked, it.pinyin) }
        val response: CordovaBasicResponse = UserRemarksResponse(array)
        response.code = 0
        callbackContext.success(response)
    }
}
