/*
 * Reports a failed media-service check on the diagnostics fragment. It dismisses any progress
 * dialog and builds a message from the abnormal-status string plus the status and message fields
 * of the HTTP result body. It then appends that text to the fragment's shared logStringBuilder and
 * shows it on the media row as not normal.
 */
package com.selnotro.atwork.modules.setting.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResult

import kotlinx.coroutines.CoroutineScope

import org.json.JSONException
import org.json.JSONObject

private class MediaDetectFailedRunnable(private val coroutineScope: CoroutineScope,
                                        private val fragment: SystemDiagnosticsFragment,
                                        private val resultResponse: HttpResult): Runnable {
    override fun run() {

        fragment.progressDialogHelper?.dismiss()

        val stringBuilder = StringBuilder()
        stringBuilder.append(fragment.getResources().getString(R.string.diagnosis_abnormal) + ",")
        // With a null body, only the abnormal prefix and its trailing comma are shown and logged.
        if (null != resultResponse.result) {
            // A body that is not valid JSON falls back to an empty object, so both fields read as
            // empty and the text ends in ",{}". For status "500" and message "timeout", it ends in
            // ",500{timeout}".
            val resultJson = try {
                JSONObject(resultResponse.result)
            } catch (e: JSONException) {
                JSONObject()
            }
            val status = resultJson.optString("status")
            val message = resultJson.optString("message")
            stringBuilder.append(status + "{")
                .append(message + "}")
        }

        fragment.logStringBuilder.append(fragment.getFormatContent("媒体服务 ") + stringBuilder)
        fragment.updateIvStatus(1,
            fragment.binding.pbMediaDetect,
            fragment.binding.ivMediaDetectStatus,
            fragment.binding.tvMediaDetectStatus,
            stringBuilder.toString(),
            statusIsNormal = false)
    }

}
