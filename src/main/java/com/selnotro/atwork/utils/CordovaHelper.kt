/*
 * Hands a JSON result back to a web page's plug-in call, as success or as error.
 */
package com.selnotro.atwork.utils

import org.apache.cordova.CallbackContext
import org.json.JSONObject

/** Answers to web pages calling the app's plug-ins. */
object CordovaHelper {

    @JvmStatic
    fun doSuccess(result: JSONObject, callbackContext: CallbackContext?) {
        // A null callback context drops the result silently.
        callbackContext?.success(result)
    }

    @JvmStatic
    fun doError(result: JSONObject, callbackContext: CallbackContext?) {
        callbackContext?.error(result)
    }
}
