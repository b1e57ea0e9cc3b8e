/*
 * Exposes two Cordova actions that start and stop speech recognition through V2tRecognize. execute
 * matches the action string and hands off to a private handler. Starting first asks
 * PermissionsManager for the microphone permission, and recognition begins only in the grant
 * callback. A denial shows a settings prompt and fails the JavaScript callback instead. The static
 * init and release hooks set up and tear down the recognizer with the application context.
 */
package com.selnotro.atwork.cordova.plugin.voice

import android.Manifest
import com.velbevan.workplus.v2t.api.V2TRecognizeListenerAdapter
import com.velbevan.workplus.v2t.api.V2tRecognize
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin

class VoiceCordovaPlugin : CordovaPlugin() {

    companion object {
        @JvmStatic
        fun init(){
            V2tRecognize.initRecognizer(ctxApp)
        }
        @JvmStatic
        fun release(){
            V2tRecognize.release()
        }
    }

    /**
     * Both known actions return true as soon as the work is dispatched, before any recognition
     * result exists; any other action returns false so Cordova treats it as unsupported.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        if ("startTalkingRecognize" == action) {
            startTalkingRecognize(cordova, callbackContext)
            return true
        } else if ("stopTalkingRecognize" == action) {
            stopTalkingRecognize(cordova, callbackContext)
            return true
        }
        return false
    }

    private fun startTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        // Only RECORD_AUDIO is requested, so onDenied can only report that one permission.
        val PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
        PermissionsManager.getInstance()
            .requestPermissionsIfNecessaryForResult(cordova.activity, PERMISSIONS, object : PermissionsResultAction() {
                override fun onGranted() {
                    doStartTalkingRecognize(cordova, callbackContext)
                }

                // A denial does two things: it pops the auth-settings alert and passes the denied
                // permission's name to the JavaScript error callback.
                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                    callbackContext.error(permission)
                }
            })
    }

    private fun stopTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        // Success is reported right after stopRecognize is called, without waiting for recognition
        // to finish.
        V2tRecognize.stopRecognize()
        callbackContext.success()
    }

    private fun doStartTalkingRecognize(cordova : CordovaInterface, callbackContext: CallbackContext){
        // Recognition runs on the Cordova activity with an empty option map.
        V2tRecognize.startRecognize(cordova.activity, hashMapOf(), object : V2TRecognizeListenerAdapter(){

        })
    }
}
