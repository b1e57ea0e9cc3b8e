/*
 * Makes synchronous HTTP calls that read and change the logged-in user's conversation settings.
 * Each method takes the user id and access token from LoginUserInfo and formats them into a URL
 * template from UrlConstantManager. It then sends the request through HttpURLConnectionComponent.
 * Only when the network layer reports success is the body parsed with NetGsonHelper and attached
 * to that same HttpResult. Callers always get the HttpResult back and must check it before reading
 * a parsed result.
 */
package com.selnotro.atwork.api.sdk.configSetting.conversationSetting

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.BatchConversionConfigSettings
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.BatchConversionNotifyRequest
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.response.ConversionConfigSettingsResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

object ConversionConfigSettingSyncNetService {

    /**
     * Posts the given items to the settings URL as a JSON array. A successful reply is parsed as
     * the generic BasicResponseJSON rather than as a settings response.
     */
    fun setConversationsSetting(context: Context, conversionConfigSettingItems: List<ConversionConfigSettingItem>): HttpResult {
        val userToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        // String.format fills the template's placeholders with the user id first and the token
        // second.
        val cmd = String.format(UrlConstantManager.getInstance().conversationsSetting, loginUserId, userToken)

        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(cmd, JsonUtil.toJsonList(conversionConfigSettingItems))

        // If the call fails at the network level, the body is left unparsed and the raw HttpResult
        // goes back to the caller.
        if (httpResult.isNetSuccess) {
            val basicResponseJSON = NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java)
            httpResult.result(basicResponseJSON)
        }

        return httpResult
    }


    /**
     * Shares its URL with setConversationsSetting and getBatchConversationsSetting. Among these
     * three calls, only the HTTP method, the body and the parsed reply type differ.
     */
    fun getConversationsSetting(context: Context): HttpResult {
        val userToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val cmd = String.format(UrlConstantManager.getInstance().conversationsSetting, loginUserId, userToken)

        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(cmd)
        if (httpResult.isNetSuccess) {
            val conversionConfigSettingDataResponse = NetGsonHelper.fromNetJson(httpResult.result, ConversionConfigSettingsResponse::class.java)
            httpResult.result(conversionConfigSettingDataResponse)
        }

        return httpResult
    }

    /**
     * This method fetches settings, yet it sends a POST with the batch object as the JSON body to
     * the shared settings URL. It parses the reply into the same ConversionConfigSettingsResponse
     * that the GET uses.
     */
    fun getBatchConversationsSetting(context: Context, batchConversionConfigSettings: BatchConversionConfigSettings): HttpResult {
        val userToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val cmd = String.format(UrlConstantManager.getInstance().conversationsSetting, loginUserId, userToken)

        // toJson serialises one object here, whereas setConversationsSetting sends a bare list
        // through toJsonList.
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(cmd, JsonUtil.toJson(batchConversionConfigSettings))

        if (httpResult.isNetSuccess) {
            val conversionConfigSettingDataResponse = NetGsonHelper.fromNetJson(httpResult.result, ConversionConfigSettingsResponse::class.java)
            httpResult.result(conversionConfigSettingDataResponse)
        }

        return httpResult
    }

    /**
     * Wraps the list in a BatchConversionNotifyRequest, so the body is an object whose settings
     * property holds the list rather than a bare array. It posts this to the separate batch-modify
     * URL.
     */
    fun batchModifyConversationSettings(context: Context, batchConversionConfigSettings: List<ConversionConfigSettingItem>): HttpResult {
        val userToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val cmd = String.format(UrlConstantManager.getInstance().batchModifyConversationNotifySettings, loginUserId, userToken)
        val batchConversionNotifyRequest = BatchConversionNotifyRequest()
        batchConversionNotifyRequest.settings = batchConversionConfigSettings

        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(cmd, JsonUtil.toJson(batchConversionNotifyRequest))

        // As with the single set call, a successful reply is parsed only as a BasicResponseJSON.
        if (httpResult.isNetSuccess) {
            val basicResponseJSON = NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java)
            httpResult.result(basicResponseJSON)
        }

        return httpResult
    }


}
