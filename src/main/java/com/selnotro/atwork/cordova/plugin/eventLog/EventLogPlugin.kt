/*
 * Cordova plugin for three actions: writing a line sent by the page to the log, querying stored
 * event logs, and reporting today's usage duration. execute matches the action name against the
 * companion constants and returns false for any other name. log parses the raw JSON array on the
 * calling thread and logs the "log" value of its first object. getEventLogs parses and validates a
 * GetEventLogsRequest, runs the query on a pooled AsyncTask and replies from onPostExecute.
 * getTodayUseDuration hands a lambda to BehaviorLogService and replies when the service invokes
 * it.
 */
package com.selnotro.atwork.cordova.plugin.eventLog

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.text.TextUtils

import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetEventLogsRequest
import com.selnotro.atwork.cordova.plugin.eventLog.model.GetTodayUseDurationResponse
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.log.service.BehaviorLogService

import org.apache.cordova.CallbackContext
import org.apache.cordova.success
import org.apache.cordova.error
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray

/**
 * 记录日志插件
 *
 */
class EventLogPlugin : CordovaPlugin() {

    companion object {
        // 日志
        private const val CORDOVA_LOG = "CORDOVA_LOG"

        /**
         * Action names must equal the strings the page passes to execute; CORDOVA_LOG is only the
         * logging tag.
         */
        private const val METHOD_LOG = "log"

        //获取日志列表
        private const val METHOD_GET_EVENT_LOGS = "getEventLogs"

        private const val METHOD_GET_TODAY_USER_DURATION = "getTodayUseDuration"
    }

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when(action) {
            METHOD_LOG -> {
                log(rawArgs, callbackContext)
                return true
            }
            METHOD_GET_EVENT_LOGS -> {
                getEventLogs(rawArgs, callbackContext)
                return true
            }

            METHOD_GET_TODAY_USER_DURATION -> {
                getTodayUseDuration(callbackContext)
                return true
            }

            else -> {
                return false
            }
        }

    }


    /**
     * 记录日志
     *
     * @param rawArgs
     * @param callbackContext
     */
    private fun log(rawArgs: String, callbackContext: CallbackContext) {
        try {
            // Empty input and "[]" go straight to error without parsing.
            if (!TextUtils.isEmpty(rawArgs) && "[]" != rawArgs) {
                val jsonArray = JSONArray(rawArgs)
                if (jsonArray.length() > 0) {
                    // Only the first element is used; for [{"log":"hi"},{"log":"x"}] only "hi" is
                    // logged. A first element that is not an object or lacks "log" makes org.json
                    // throw, which the catch turns into an error.
                    Logger.e(CORDOVA_LOG, jsonArray.getJSONObject(0)["log"].toString())
                    callbackContext.success()
                    return
                }
            }

            // Reached when the input is empty, is "[]", or parses to a zero-length array such as
            // "[ ]".
            callbackContext.error()
        } catch (e: Exception) {
            e.printStackTrace()
            callbackContext.error()
        }
    }

    private fun getTodayUseDuration(callbackContext: CallbackContext) {
        // The callback is answered only when the service invokes this lambda, with the value
        // wrapped in GetTodayUseDurationResponse.
        BehaviorLogService.getInstance().countClientVisitDurationToday {
            callbackContext.success(GetTodayUseDurationResponse(it))
        }
    }

    //获取日志列表
    @SuppressLint("StaticFieldLeak")
    private fun getEventLogs(rawData: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawData, GetEventLogsRequest::class.java)
        if (request == null) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // A request that fails its own isLegal check is rejected with -1 before any query runs.
        if (!request.isLegal()) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // The query runs off the main thread on AsyncTaskThreadPool's executor; onPostExecute
        // passes the result, which may be null, back on the main thread.
        object : AsyncTask<Void, Void, Any?>() {
            override fun doInBackground(vararg params: Void): Any? {
                return BehaviorLogService.getInstance().queryEventLogs(request)
            }

            override fun onPostExecute(result: Any?) {
                callbackContext.success(result)
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())

    }

}
