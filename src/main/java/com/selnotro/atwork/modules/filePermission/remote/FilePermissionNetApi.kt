/*
 * Queries a remote permission-scope service for one permission type and reads the JSON reply's
 * "result" array. The single-user function returns that type's flag from the first entry's
 * "scopes" object, and any missing data or parse error falls through to the thrown error. The
 * multi-user function sends the IDs as one comma-joined string and maps each entry's "user_id" to
 * its flag. It returns null on parse errors and throws only when the request itself fails.
 */
package com.selnotro.atwork.modules.filePermission.remote

import android.content.Context

import com.selnotro.atwork.api.sdk.filePermission.remoteQueryFilePermissionScopeSync as remoteQueryFilePermissionScopeHttpSync
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.utils.extension.foreach

import org.json.JSONObject

fun remoteQueryFilePermissionScopeSync(context: Context, url: String, type: String, userId: String?): Boolean {
    val httpResult = remoteQueryFilePermissionScopeHttpSync(context, url, type, userId)
    if (httpResult.isRequestSuccess) {
        try {
            val jsonObject = JSONObject(httpResult.result)
            val jsonArray = jsonObject.optJSONArray("result")
            if (null != jsonArray && jsonArray.length() > 0) {
                // Only the first entry is read; if it is not an object the cast throws, and the
                // catch then leads to the throw below.
                val fileScopeData = jsonArray[0] as JSONObject
                val scopesJsonObject = fileScopeData.optJSONObject("scopes")
                if (null != scopesJsonObject) {
                    // optBoolean gives false when the type key is absent.
                    return scopesJsonObject.optBoolean(type)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    throw NetworkHttpResultErrorHandler.toException(httpResult)
}

fun remoteQueryFilePermissionUserIdsScopeSync(context: Context, url: String, type: String, userIds: ArrayList<String>): Map<String, Boolean>? {
    val userIdsTags = StringBuilder()
    // Joins the IDs without a trailing comma, e.g. ["a","b"] becomes "a,b".
    userIds.forEachIndexed { index, s ->
        userIdsTags.append(s)
        if (userIds.size != index + 1) {
            userIdsTags.append(",")
        }
    }
    val httpResult = remoteQueryFilePermissionScopeHttpSync(context, url, type, userIdsTags.toString())
    if (httpResult.isRequestSuccess) {
        try {
            val jsonObject = JSONObject(httpResult.result)
            val jsonArray = jsonObject.optJSONArray("result")

            // users without a "scopes" object are treated as permitted
            return hashMapOf<String, Boolean>().apply {
                if (null != jsonArray && jsonArray.length() > 0) {
                    jsonArray.foreach {
                        val userId = it.optString("user_id")
                        val scopesJsonObject = it.optJSONObject("scopes")
                        if (null != scopesJsonObject) {
                            // If two entries share a user_id, the later one overwrites the earlier
                            // one.
                            put(userId, scopesJsonObject.optBoolean(type))
                        } else {
                            put(userId, true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    throw NetworkHttpResultErrorHandler.toException(httpResult)
}
