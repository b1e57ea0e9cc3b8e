/*
 * Turns the results of lock calls into JSON answers for a Cordova page. The abstract base sends a
 * success through each subclass's toJson, and a failure as a code/message object, so each subclass
 * only picks the key its result goes under.
 */
package com.selnotro.atwork.cordova.plugin

import com.selnotro.atwork.modules.deling.DelingManager
import com.selnotro.atwork.utils.CordovaHelper
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject

/** Answers the page with what a lock call gave: the result, or its error code and message. */
abstract class CedarCallback<T>(private val callbackContext: CallbackContext) : DelingManager.DelingCallback<T> {

    /**
     * Called only on success, and its object is what goes to CordovaHelper.doSuccess.
     */
    abstract fun toJson(result: T): JSONObject

    override fun onSuccess(result: T) = CordovaHelper.doSuccess(toJson(result), callbackContext)

    override fun onFailure(errorCode: Int, errorMsg: String) =
        CordovaHelper.doError(JSONObject().put("code", errorCode).put("message", errorMsg), callbackContext)
}

class OpenDoorCallback(callbackContext: CallbackContext) : CedarCallback<Boolean>(callbackContext) {
    override fun toJson(result: Boolean): JSONObject = JSONObject().put("opened", result)
}

class DeleteLockRecordCallback(callbackContext: CallbackContext) : CedarCallback<Boolean>(callbackContext) {
    override fun toJson(result: Boolean): JSONObject = JSONObject().put("deleted", result)
}

class GetDeviceIdsCallback(callbackContext: CallbackContext) : CedarCallback<List<String>>(callbackContext) {
    /**
     * The ids become a JSON array under "device_ids", and an empty list gives an empty array.
     */
    override fun toJson(result: List<String>): JSONObject = JSONObject().put("device_ids", JSONArray(result))
}

class GetLockRecordsCallback(callbackContext: CallbackContext) : CedarCallback<List<Pair<String, Long>>>(callbackContext) {
    /**
     * Each pair becomes one object, e.g. ("a", 5) gives {"id":"a","time":5}.
     */
    override fun toJson(result: List<Pair<String, Long>>): JSONObject =
        JSONObject().put("records", JSONArray(result.map { JSONObject().put("id", it.first).put("time", it.second) }))
}
