/*
 * Gives web code a key/value store for each app, backed by Android shared preferences. Both
 * actions parse the same SharePreferenceHandle from the raw JSON and reject it with an error when
 * it is null or fails isLegal. Both pick the preferences file through getSpName, so writes and
 * reads for one appId always use the same file.
 */
package com.selnotro.atwork.cordova.plugin

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.SharePreferenceHandle
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp

import org.apache.cordova.CallbackContext
import org.apache.cordova.success
import org.apache.cordova.error
import org.apache.cordova.CordovaPlugin

class SharePreferencePlugin: CordovaPlugin() {

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        if ("putData" == action) {
            putData(rawArgs, callbackContext)
            return true;
        } else if ("getData" == action) {
            getData(rawArgs, callbackContext)
            return true;
        }

        return false;
    }

    private fun putData(rawArgs: String, callbackContext: CallbackContext) {
        val handleInfo = NetGsonHelper.fromCordovaJson(rawArgs, SharePreferenceHandle::class.java)

        if (null == handleInfo) {
            callbackContext.error();
            return
        }

        // Validation is left to SharePreferenceHandle.isLegal, and an illegal handle stores
        // nothing.
        if (!handleInfo.isLegal()) {
            callbackContext.error();
            return
        }

        // A successful write is answered with a success callback.
        PreferencesUtils.putString(ctxApp, getSpName(handleInfo), handleInfo.key, handleInfo.value)
        callbackContext.success()
    }

    /**
     * Each appId gets its own file: appId "42" yields "cordova_app_42", which keeps the keys of
     * different apps apart.
     */
    private fun getSpName(handleInfo: SharePreferenceHandle) = "cordova_app_" + handleInfo.appId

    private fun getData(rawArgs: String, callbackContext: CallbackContext) {

        val handleInfo = NetGsonHelper.fromCordovaJson(rawArgs, SharePreferenceHandle::class.java)

        if (null == handleInfo) {
            callbackContext.error();
            return
        }

        if (!handleInfo.isLegal()) {
            callbackContext.error();
            return
        }

        // The stored string overwrites the handle's value field, and "" is passed as the fallback
        // when the key is missing.
        handleInfo.value = PreferencesUtils.getString(ctxApp, getSpName(handleInfo), handleInfo.key, "")


        // The whole handle goes back to the caller, with appId and key as sent and value filled in
        // from storage.
        callbackContext.success(handleInfo)
    }

}
