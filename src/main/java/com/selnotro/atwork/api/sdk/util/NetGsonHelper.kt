package com.selnotro.atwork.api.sdk.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONArray

/**
 * Parses what the server and the web pages send. Text that does not parse gives null, never an
 * exception.
 */
object NetGsonHelper {

    private val gson: Gson = GsonBuilder().create()

    @JvmStatic
    fun <T> fromNetJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Cordova hands a plugin its arguments as a JSON array; the request is its first element.
     */
    @JvmStatic
    fun <T> fromCordovaJson(rawArgs: String?, clazz: Class<T>): T? {
        if (rawArgs.isNullOrEmpty()) {
            return null
        }
        return try {
            val first = JSONArray(rawArgs).opt(0) ?: return null
            gson.fromJson(first.toString(), clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
