/*
 * Exposes door-lock operations to Cordova web code: execute maps four action names to private
 * handlers, each of which first goes through requestPermission and only then runs its do*
 * counterpart. The do* methods turn the raw JSON argument string into a request object with
 * NetGsonHelper, answer a parse failure with an error callback, and otherwise pass the request to
 * DelingManager. Each DelingManager call gets a callback object that wraps the same
 * CallbackContext. Replies therefore arrive later through those wrapper callbacks, not from
 * execute itself.
 */
package com.selnotro.atwork.cordova.plugin

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.deling.DelingManager
import com.w6s.ctxApp

import org.apache.cordova.CallbackContext
import org.apache.cordova.error
import org.apache.cordova.CordovaPlugin

class CedarPlugin : CordovaPlugin() {

    /**
     * Returns true for each of the four recognised actions, which means only that the call was
     * accepted, not that it succeeded; any other action returns false, which Cordova treats as an
     * unknown action.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        if ("openDoor" == action) {
            openDoor(rawArgs, callbackContext);
            return true;
        } else if ("getDeviceIds" == action) {
            // Scanning takes no arguments, so rawArgs is not used for this action.
            getDeviceIds(callbackContext);

            return true;
        } else if ("getLockRecord" == action) {
            getLockRecords(rawArgs, callbackContext);
            return true;
        } else if ("deleteLockRecord" == action) {
            deleteLockRecord(rawArgs, callbackContext);
            return true;
        }

        return false;
    }

    private fun deleteLockRecord(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission {
            doDeleteLockRecord(rawArgs, callbackContext)
        }
    }

    private fun doDeleteLockRecord(rawArgs: String, callbackContext: CallbackContext) {
        val action = NetGsonHelper.fromCordovaJson(rawArgs, DelingDeleteRecordsAction::class.java)

        // A null result from fromCordovaJson ends the call with an error, and no request reaches
        // DelingManager.
        if (null == action) {
            callbackContext.error()
            return
        }

        // The outcome reaches the web page only through DeleteLockRecordCallback, which holds the
        // callbackContext.
        DelingManager.deleteLockRecords(ctxApp, action, DeleteLockRecordCallback(callbackContext))

    }



    private fun getLockRecords(rawArgs: String, callbackContext: CallbackContext) {

        requestPermission {
            doGetLockRecords(rawArgs, callbackContext)
        }
    }

    private fun doGetLockRecords(rawArgs: String, callbackContext: CallbackContext) {
        val action = NetGsonHelper.fromCordovaJson(rawArgs, DelingReadRecordsAction::class.java)

        if (null == action) {
            callbackContext.error()
            return
        }

        // Records come back asynchronously through GetLockRecordsCallback, not as a return value.
        DelingManager.getLockRecords(ctxApp, action, GetLockRecordsCallback(callbackContext))
    }

    private fun getDeviceIds(callbackContext: CallbackContext) {

        requestPermission {
            doGetDeviceIds(callbackContext)
        }
    }

    private fun doGetDeviceIds(callbackContext: CallbackContext) {
        // The scan result is delivered by GetDeviceIdsCallback once DelingManager reports it.
        DelingManager.scanDevices(ctxApp, GetDeviceIdsCallback(callbackContext))
    }

    private fun openDoor(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission {
            doOpenDoor(rawArgs, callbackContext)

        }
    }

    private fun doOpenDoor(rawArgs: String, callbackContext: CallbackContext) {
        val action: DelingOpenDoorAction? = NetGsonHelper.fromCordovaJson(rawArgs, DelingOpenDoorAction::class.java)

        if (null == action) {
            callbackContext.error()
            return
        }

        delingOpenDoor(action, callbackContext)
    }

    /**
     * doAny is run only from inside the lambda passed to checkRequestLocationPermissions, so
     * nothing runs here directly. The Cordova callback is answered only if that helper invokes the
     * lambda.
     */
    private fun requestPermission(doAny: () -> Unit) {
        val activity = cordova.activity

        AndroidPermission.checkRequestLocationPermissions(activity) {
            doAny()
        }
    }

    /**
     * Uses the application-wide ctxApp, not cordova.activity, as the context for DelingManager.
     */
    private fun delingOpenDoor(delingOpenDoorRequest: DelingOpenDoorAction,
                               callbackContext: CallbackContext) {
        DelingManager.openDoor(ctxApp, delingOpenDoorRequest, OpenDoorCallback(callbackContext))
    }
}
