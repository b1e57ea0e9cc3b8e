package com.selnotro.atwork.modules.log.service

import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.w6s.ctxApp
import org.json.JSONObject

/** Client logs sent to the server, e.g. the diagnosis screens' log files. */
object LoggerManager {

    /**
     * Records an uploaded log file (its media id) that covers [beginTime]..[endTime] (ms) with the
     * server, on the calling thread; [listener] hears the outcome on that thread.
     */
    @JvmStatic
    fun postLogSync(uploaded: MediaUploadResultResponseJson, beginTime: Long, endTime: Long, listener: BaseCallBackNetWorkListener) {
        val userInfo = LoginUserInfo.getInstance()
        val body = JSONObject()
            .put("media_id", uploaded.mediaId)
            .put("begin", beginTime)
            .put("end", endTime)
            .put("device_id", AtworkConfig.DEVICE_ID)
            .put("platform", "ANDROID")
        val url = String.format(UrlConstantManager.getInstance().clientLogsUrl, userInfo.getLoginUserId(ctxApp), userInfo.getLoginUserAccessToken(ctxApp))
        val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString())
        val status = runCatching { JSONObject(httpResult.result).optInt("status", -1) }.getOrDefault(-1)
        if (httpResult.isNetSuccess && status == 0) {
            listener.onSuccess()
        } else {
            val error = NetworkHttpResultErrorHandler.toException(httpResult)
            listener.networkFail(NetWorkFailReason(error.errorCode, error.message))
        }
    }
}
