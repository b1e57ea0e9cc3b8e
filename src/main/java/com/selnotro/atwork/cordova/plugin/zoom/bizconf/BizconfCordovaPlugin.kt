/*
 * Routes the Cordova startMeeting and joinMeeting actions to ZoomManager. Both parse the raw
 * argument string into a HandleMeetingInfo and pass it along with the current activity, and any
 * other action returns false.
 */
package com.selnotro.atwork.cordova.plugin.zoom.bizconf

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.manager.zoom.ZoomManager
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo
import org.apache.cordova.CallbackContext
import org.apache.cordova.error
import org.apache.cordova.CordovaPlugin

class BizconfCordovaPlugin : CordovaPlugin() {

    /**
     * action and rawArgs may be null; a null action matches neither constant and so returns false.
     */
    override fun execute(action: String?, rawArgs: String?, callbackContext: CallbackContext): Boolean {
        when (action) {
            START_MEETING -> startMeeting(rawArgs, callbackContext)
            JOIN_MEETING -> joinMeeting(rawArgs, callbackContext)
            else -> return false
        }

        return true
    }

    private fun startMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        val handleMeetingInfo = NetGsonHelper.fromCordovaJson(rawArgs, HandleMeetingInfo::class.java)
        // A parsing failure answers with an empty error; on success the plugin sends no reply
        // itself, since the CallbackContext is not handed to ZoomManager.
        if (null == handleMeetingInfo) {
            callbackContext.error()
            return
        }
        ZoomManager.startMeeting(cordova.activity, handleMeetingInfo)
    }

    private fun joinMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        val handleMeetingInfo = NetGsonHelper.fromCordovaJson(rawArgs, HandleMeetingInfo::class.java)
        if (null == handleMeetingInfo) {
            callbackContext.error()
            return
        }
        ZoomManager.joinMeeting(cordova.activity, handleMeetingInfo)
    }


    companion object {

        const val START_MEETING = "startMeeting"
        const val JOIN_MEETING = "joinMeeting"
    }
}
