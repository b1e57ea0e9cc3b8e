/*
 * Exposes Zebra scanner operations to Cordova JavaScript. execute maps each action name to a
 * handler, and most handlers go through checkPermissions before their do-prefixed worker runs.
 * Workers parse the raw JSON argument string into a request model with NetGsonHelper and call
 * ZebraManager. They then answer the CallbackContext with an empty error, or with a success that
 * carries a ZebraGeneratePairBarcodeResponse or nothing. Disconnect and scanner listing skip the
 * permission step and run at once. List and event results are delivered through callback wrappers
 * that hold the CallbackContext, and no state is kept between calls.
 */
package com.selnotro.atwork.cordova.plugin.zebra

import android.Manifest
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGeneratePairBarcodeRequest
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGeneratePairBarcodeResponse
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraHandleConnectRequest
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import org.apache.cordova.CallbackContext
import org.apache.cordova.success
import org.apache.cordova.error
import org.apache.cordova.CordovaPlugin

class ZebraCordovaPlugin: CordovaPlugin() {

    /**
     * Any action not matched below returns false, which Cordova treats as an unrecognized action;
     * every matched action returns true as soon as its handler starts, whether or not the handler
     * has answered yet.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when(action) {
            GENERATE_PAIR_BARCODE -> {
                generatePairBarcode(rawArgs, callbackContext)
                return true
            }

            GENERATE_RESET_BARCODE -> {
                generateResetBarcode(callbackContext)
                return true
            }

            CONNECT -> {
                connect(rawArgs, callbackContext)
                return true
            }

            DISCONNECT -> {
                disconnect(rawArgs, callbackContext)
                return true
            }

            GET_SCANNER_LIST -> {
                getScannerList(callbackContext)
                return true
            }

            BIND_EVENT_LISTENER -> {
                bindEventListener(callbackContext)
                return true
            }
        }

        return false
    }

    private fun generateResetBarcode(callbackContext: CallbackContext) {

        checkPermissions {

            doGenerateResetBarcode(callbackContext)

        }
    }

    /**
     * Uses the fixed DEFAULT_ZEBRA_RESET_DATA payload, so no arguments are read; the same string
     * is returned as data alongside the rendered image.
     */
    private fun doGenerateResetBarcode(callbackContext: CallbackContext) {
        val barBytes = ZebraManager.generatePairBarImage(ctxApp, DEFAULT_ZEBRA_RESET_DATA)

        val icon = "base64://" + barBytes

        val response = ZebraGeneratePairBarcodeResponse(data = DEFAULT_ZEBRA_RESET_DATA, image = icon)
        callbackContext.success(response)
    }

    private fun generatePairBarcode(rawArgs: String, callbackContext: CallbackContext) {
        checkPermissions {

            doGeneratePairBarcode(rawArgs, callbackContext)

        }
    }

    private fun doGeneratePairBarcode(rawArgs: String, callbackContext: CallbackContext) {
        val zebraGeneratePairBarcodeRequest = NetGsonHelper.fromCordovaJson(rawArgs, ZebraGeneratePairBarcodeRequest::class.java)

        // A null result from parsing the argument string ends the call with an error that carries
        // no message.
        if (null == zebraGeneratePairBarcodeRequest) {
            callbackContext.error()

            return
        }

        val pairData = ZebraManager.generatePairBarcode(ctxApp, zebraGeneratePairBarcodeRequest.bluetoothAddress)
        // If ZebraManager produces no pair data for the address, no image is generated and both
        // fields go back as null, yet the call still reports success.
        val icon = pairData?.let { "base64://" + ZebraManager.generatePairBarImage(ctxApp, it) }

        val response = ZebraGeneratePairBarcodeResponse(data =  pairData, image = icon)
        callbackContext.success(response)
    }

    /**
     * Unlike connect, disconnect runs without the permission check.
     */
    private fun disconnect(rawArgs: String, callbackContext: CallbackContext) {
        val handleConnectRequest = NetGsonHelper.fromCordovaJson(rawArgs, ZebraHandleConnectRequest::class.java)

        if (null == handleConnectRequest) {
            callbackContext.error()

            return
        }

        ZebraManager.disconnect(handleConnectRequest.scannerId)
        callbackContext.success()
    }

    private fun connect(rawArgs: String, callbackContext: CallbackContext) {
        checkPermissions {

            doConnect(rawArgs, callbackContext)

        }
    }

    private fun doConnect(rawArgs: String, callbackContext: CallbackContext) {
        val handleConnectRequest = NetGsonHelper.fromCordovaJson(rawArgs, ZebraHandleConnectRequest::class.java)

        if (null == handleConnectRequest) {
            callbackContext.error()

            return
        }

        ZebraManager.connect(handleConnectRequest.scannerId)
        callbackContext.success()
    }

    private fun getScannerList(callbackContext: CallbackContext) {
        // Results reach JavaScript through GetScannerListCallback, which holds the
        // CallbackContext, so the reply depends on ZebraManager invoking it.
        ZebraManager.getScannerList(GetScannerListCallback(callbackContext))
    }

    private fun bindEventListener(callbackContext: CallbackContext) {
        checkPermissions {

            doBindEventListener(callbackContext)

        }
    }

    private fun doBindEventListener(callbackContext: CallbackContext) {
        ZebraManager.bindEventListener(BindEventListenerCallback(callbackContext))
    }

    /**
     * Requests BLUETOOTH_ADMIN first, and the location permission check runs only after that is
     * granted; doAny executes from the location check's callback. If the Bluetooth permission is
     * denied, a settings alert is shown for the denied permission and doAny is never called.
     */
    private fun checkPermissions(doAny: ()-> Unit) {
        PermissionsManager
            .getInstance()
            .requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.BLUETOOTH_ADMIN), object :
                PermissionsResultAction() {
                override fun onGranted() {
                    AndroidPermission.checkRequestLocationPermissions(cordova.activity) { doAny() }
                }

                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(cordova.activity, permission)
                }
            })
    }


    companion object {
        const val GENERATE_PAIR_BARCODE = "generatePairBarcode"

        const val GENERATE_RESET_BARCODE = "generateResetBarcode"

        const val CONNECT = "connect"

        const val DISCONNECT = "disconnect"

        const val GET_SCANNER_LIST = "getScannerList"

        const val BIND_EVENT_LISTENER = "bindEventListener"

        /**
         * Fixed payload for the reset barcode, used unchanged as both the image input and the
         * returned data.
         */
        const val DEFAULT_ZEBRA_RESET_DATA = "\u000392"

    }
}
