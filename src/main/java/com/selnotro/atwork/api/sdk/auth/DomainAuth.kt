package com.selnotro.atwork.api.sdk.auth

import android.content.Context
import android.net.Uri
import com.selnotro.atwork.infrastructure.shared.LoginUserStore

/**
 * Gives web pages URLs that carry the login user's authorisation, so they can load what needs it
 * (media, the app's own API) without a header.
 */
object DomainAuth {

    /**
     * Each URL with the login user's access token added as the "access_token" query parameter
     * (replacing one already there), by the URL it was made from, in the order given.
     */
    @JvmStatic
    fun assembleUrlsWithAuthQueryParams(context: Context, urls: List<String>): Map<String, String> {
        val accessToken = LoginUserStore.getAccessToken(context) ?: ""
        val assembled = LinkedHashMap<String, String>()
        urls.forEach { url -> assembled[url] = assembleUrlWithAuthQueryParams(url, accessToken) }
        return assembled
    }

    @JvmStatic
    fun assembleUrlWithAuthQueryParams(url: String, accessToken: String): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it != "access_token" }.forEach { name ->
            uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        return builder.appendQueryParameter("access_token", accessToken).build().toString()
    }
}
