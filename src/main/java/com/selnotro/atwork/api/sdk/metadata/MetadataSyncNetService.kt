/*
 * Blocking calls against the metadata API for the login user: a list query by category and
 * property, an update of one record, and a message-metadata notification. Each fills a
 * UrlConstantManager template with the access token and sends a GET or a JSON POST. On a 2xx
 * answer, each attaches the parsed envelope of its own type to the returned HttpResult for the
 * caller to check.
 */
package com.selnotro.atwork.api.sdk.metadata

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.metadata.model.NoticeMessageMetadataRequest
import com.selnotro.atwork.api.sdk.metadata.model.QueryMetadataListResponse
import com.selnotro.atwork.api.sdk.metadata.model.QueryMetadataResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.metadata.data.W6sMetadataData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import java.net.URLEncoder

/** The login user's metadata records on the server (remarks, tab order, ...), by category and property. */
object MetadataSyncNetService {

    fun queryMetadataList(context: Context, category: String, property: String): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        // Category and property are URL-encoded because they go into the query; the token is
        // inserted as it is.
        val url = String.format(UrlConstantManager.getInstance().queryMetadataListUrl(), encode(category), encode(property), accessToken)
        return HttpURLConnectionComponent.getInstance().getHttp(url).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, QueryMetadataListResponse::class.java))
            }
        }
    }

    fun updateMetadata(context: Context, metadata: W6sMetadataData): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().updateMetadataUrl(), accessToken)
        // The whole record is serialised with JsonUtil as the POST body; the token travels only in
        // the URL.
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(metadata)).apply {
            if (isNetSuccess) {
                result(NetGsonHelper.fromNetJson(result, QueryMetadataResponse::class.java))
            }
        }
    }

    fun notifyMessageMetadata(context: Context, request: NoticeMessageMetadataRequest): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().notifyMetadataUrl(), accessToken)
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request)).apply {
            if (isNetSuccess) {
                // Only the envelope is parsed; nothing beyond status and message is returned.
                result(NetGsonHelper.fromNetJson(result, BasicResponseJSON::class.java))
            }
        }
    }

    /**
     * This is form encoding: a space becomes "+", so "tab order" is sent as "tab+order", and "&"
     * becomes "%26" so it can't split the query.
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
