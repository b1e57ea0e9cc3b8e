/*
 * Shows a meet-service check on the diagnostics fragment. A successful request is handed to
 * buildMeetInfo, whose flag picks normal or abnormal and whose text fills the row either way. A
 * failed request shows the abnormal prefix plus the body's message field. Each path appends one
 * line to logStringBuilder, except a failed request with a null body, which only updates the row.
 */
package com.selnotro.atwork.modules.setting.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResult

import kotlinx.coroutines.CoroutineScope

import org.json.JSONException
import org.json.JSONObject

/**
 * 展示 meet 服务的检测结果
 */
private class MeetDetectRunnable(private val coroutineScope: CoroutineScope,
                                 private val httpResult: HttpResult,
                                 private val fragment: SystemDiagnosticsFragment): Runnable {
    override fun run() {
        if (httpResult.isRequestSuccess) {
            val result = httpResult.result
            // The pair holds a success flag and display text. On success the log gets a fixed
            // normal line instead of this text.
            val meetStatusResult = fragment.buildMeetInfo(result)
            val isSuccess = meetStatusResult.first
            val diagnosticMsg = meetStatusResult.second
            if (isSuccess) {
                fragment.logStringBuilder.append(fragment.getFormatContent("meet服务 正常"))
                fragment.updateIvStatus(1,
                    fragment.binding.pbMeetDetect,
                    fragment.binding.ivMeetDetectStatus,
                    fragment.binding.tvMeetDetectStatus,
                    diagnosticMsg,
                    statusIsNormal = true)
            } else {
                fragment.logStringBuilder.append(fragment.getFormatContent("meet服务 ") + diagnosticMsg)
                fragment.updateIvStatus(1,
                    fragment.binding.pbMeetDetect,
                    fragment.binding.ivMeetDetectStatus,
                    fragment.binding.tvMeetDetectStatus,
                    diagnosticMsg,
                    statusIsNormal = false)
            }
        } else {
            // The row and the log share this builder, so both start with the abnormal prefix and
            // its trailing comma.
            val stringBuilder = StringBuilder()
            stringBuilder.append(fragment.getResources().getString(R.string.diagnosis_abnormal) + ",")

            val result = httpResult.result
            if (null != result) {
                try {
                    val resultJson = JSONObject(result)
                    val message = resultJson.optString("message")
                    val data = resultJson.optString("data")
                    stringBuilder.append(message)
                    // The log line also carries the body's data field, while the row shows only
                    // the prefix and message.
                    fragment.logStringBuilder.append(fragment.getFormatContent("meet服务 ") + stringBuilder + data)
                } catch (e: JSONException) {
                    // A non-JSON body is logged raw after the prefix, while the row keeps only the
                    // prefix.
                    fragment.logStringBuilder.append(fragment.getFormatContent("meet服务 ") + stringBuilder + result)
                }
            }

            fragment.updateIvStatus(1,
                fragment.binding.pbMeetDetect,
                fragment.binding.ivMeetDetectStatus,
                fragment.binding.tvMeetDetectStatus,
                stringBuilder.toString(),
                statusIsNormal = false)
        }
    }

}
