/*
 * Looks up the spoken name on a background thread, then, back on the main thread, either opens a
 * mail app or reports failure. findEmail does the network search and picks the match; action only
 * decides what to do with the address it returns.
 */
package com.selnotro.atwork.modules.robot.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The voice assistant's "send an email to [name]": finds the colleague of the current
 * organisation by name and opens an email to their address. The listener hears whether one was
 * found (false: no such colleague, or no address).
 */
class SendEmailRouteAction(private val name: String?, private val listener: OnEmailFoundListener?) {

    fun interface OnEmailFoundListener {
        fun onResult(found: Boolean)
    }

    fun action(context: Context) {
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.Main).launch {
            // Any exception in the search, whether network or JSON parsing, becomes null here and
            // so is reported to the listener as not found.
            val email = withContext(Dispatchers.IO) { runCatching { findEmail(appContext) }.getOrNull() }
            if (email.isNullOrEmpty()) {
                listener?.onResult(false)
                return@launch
            }
            // NEW_TASK lets the mail app start even when the given context is not an Activity.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            listener?.onResult(true)
        }
    }

    private fun findEmail(context: Context): String? {
        if (name.isNullOrBlank()) {
            return null
        }
        // The search URL template takes the user's access token, and the body limits the search to
        // the current organisation.
        val url = String.format(UrlConstantManager.getInstance().searchEmployeesUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val body = JsonObject().apply {
            addProperty("query", name)
            add("org_codes", JsonArray().apply { add(PersonalShareInfo.getInstance().getCurrentOrg(context)) })
        }
        val result = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString())
        if (!result.isNetSuccess) {
            return null
        }
        val found = JsonParser.parseString(result.result).asJsonObject.get("result")
        if (found == null || !found.isJsonArray) {
            return null
        }
        // The server may return partial matches, so only a result whose name equals the spoken
        // name exactly, case included, is used: a query "Li" that returns "Li Na" and "Li" picks
        // "Li". A missing or JSON-null email gives null.
        return found.asJsonArray.map { it.asJsonObject }
            .firstOrNull { it.get("name")?.asString == name }
            ?.get("email")?.takeIf { !it.isJsonNull }?.asString
    }
}
