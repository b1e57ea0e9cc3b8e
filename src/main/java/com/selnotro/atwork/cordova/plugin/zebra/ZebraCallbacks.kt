package com.selnotro.atwork.cordova.plugin.zebra

import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONObject

/** Sends the page the scanners in reach. */
class GetScannerListCallback(private val callbackContext: CallbackContext) : ZebraManager.ZebraCallback<List<ZebraManager.Scanner>> {
    override fun onResult(result: List<ZebraManager.Scanner>) {
        val scanners = JSONArray(result.map { JSONObject().put("scanner_id", it.scannerId).put("name", it.name) })
        callbackContext.success(JSONObject().put("scanners", scanners))
    }
}

/** Sends the page each barcode read, keeping the page's callback open for the next. */
class BindEventListenerCallback(private val callbackContext: CallbackContext) : ZebraManager.ZebraCallback<String> {
    override fun onResult(result: String) {
        callbackContext.sendPluginResult(PluginResult(PluginResult.Status.OK, JSONObject().put("data", result)).apply { keepCallback = true })
    }
}
