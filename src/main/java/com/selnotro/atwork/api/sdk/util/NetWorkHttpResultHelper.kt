package com.selnotro.atwork.api.sdk.util

import org.json.JSONObject

/**
 * Reads single fields of an answer envelope without a model class.
 */
object NetWorkHttpResultHelper {

    /** The "status" of the envelope; -1 when the text is not an envelope. */
    @JvmStatic
    fun getResultStatus(result: String?): Int {
        if (result.isNullOrEmpty()) return -1
        return try {
            val json = JSONObject(result)
            if (json.has("status")) json.getInt("status") else -1
        } catch (e: Exception) {
            -1
        }
    }

    /** The "result" of the envelope as JSON text; "" when there is none. */
    @JvmStatic
    fun getResultText(result: String?): String {
        if (result.isNullOrEmpty()) return ""
        return try {
            JSONObject(result).opt("result")?.takeIf { it != JSONObject.NULL }?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
