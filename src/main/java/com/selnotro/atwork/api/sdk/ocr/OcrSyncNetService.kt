/*
 * Sends OCR requests as JSON POST bodies and returns the HttpResult without parsing it. Each URL
 * is built by formatting a template from UrlConstantManager with the logged-in user's access
 * token. The first method serializes a whole OcrApiRequest. The V2 method puts the image data
 * under a single "file" key and adds service, function and method values to the URL.
 */
package com.selnotro.atwork.api.sdk.ocr

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.ocr.model.OcrApiRequest
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil

import org.json.JSONException
import org.json.JSONObject

class OcrSyncNetService {

    /**
     * 以JSON请求体形式发送至OCR接口
     */
    fun postOcrSync(context: Context, ocrApiRequest:OcrApiRequest): HttpResult {
        val userAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        // The token is the only format argument, so the template must take exactly one; a template
        // needing more makes String.format throw.
        val url = String.format(UrlConstantManager.getInstance().octUrl, userAccessToken)
        // This logs the template before formatting, not the final URL that contains the token.
        LogUtil.e("post url ${UrlConstantManager.getInstance().octUrl}")
        val requestMsg = JsonUtil.toJson(ocrApiRequest)
        return HttpURLConnectionComponent.getInstance().postHttp(url, requestMsg)
    }

    /**
     * 上传图片数据，发送至OCR V2接口
     */
    @Throws(JSONException::class)
    fun postOrcSyncV2(context: Context, serviceType: String, functionName: String, method: String, imageData: String): HttpResult {
        val userAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        // The arguments fill the placeholders in this order: serviceType, functionName, method,
        // then the token.
        val ocrUrl = String.format(UrlConstantManager.getInstance().ocrUrlV2, serviceType, functionName, method, userAccessToken)

        val requestJson = JSONObject()
        // imageData is sent as given; this method does not encode or check it.
        requestJson.put("file", imageData)
        return HttpURLConnectionComponent.getInstance().postHttp(ocrUrl, requestJson.toString())
    }

}
