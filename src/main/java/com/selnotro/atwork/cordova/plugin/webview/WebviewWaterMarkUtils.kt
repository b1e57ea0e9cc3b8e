/*
 * Converts watermark settings between the WaterMarkData model and WaterMarkResponse, and applies
 * them to or clears them from a web view through WebViewBaseListener. Setting a watermark also
 * tries to save it in PersonalShareInfo. It is only stored when its scope is "all", ignoring case.
 */
package com.selnotro.atwork.cordova.plugin.webview

import android.content.Context
import com.selnotro.atwork.infrastructure.model.WaterMarkData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.WebViewBaseListener
import com.w6s.ctxApp

object WebviewWaterMarkUtils {

    @JvmStatic
    fun transferData(data: WaterMarkData?): WaterMarkResponse? {
       // A null input gives null. The fields are passed by position, so they must follow
       // WaterMarkResponse's declaration order.
       return data?.let {
            WaterMarkResponse(it.textColor, it.orgId, it.fontSize,
                it.verticalPadding, it.alpha, it.addValue, it.content, it.scope)
        }
    }

    @JvmStatic
    fun transferData(response: WaterMarkResponse?): WaterMarkData? {
        return response?.let {
            WaterMarkData().apply {
                textColor = it.textColor
                orgId = it.orgId
                fontSize = it.fontSize
                verticalPadding = it.verticalPadding
                alpha = it.alpha
                addValue = it.addValue
                content = it.content
                scope = it.scope
            }
        }
    }

    /**
     * 在 web 中设置水印
     */
    @JvmStatic
    fun setWebviewWaterMark(listener: WebViewBaseListener, waterMarkResponse: WaterMarkResponse?) {

        waterMarkResponse?.let {
            // Alpha from 0 to 1 is scaled to 0–255 and truncated; for example 0.5 gives 127.5,
            // which becomes 127.
            listener.setWatermark(true, it.content, it.orgId, it.textColor, it.fontSize, it.verticalPadding, (255 * it.alpha).toInt(), it.addValue)
        }

        // This runs even for a null response, and shouldSaveWaterMarkData then returns false, so
        // nothing is stored.
        saveWaterMarkData(ctxApp, waterMarkResponse);

    }

    /**
     * 移除 web 中 显示的水印
     */
    @JvmStatic
    fun removeWebviewWaterMark(listener: WebViewBaseListener) {
        // Removal sends the flag false with blank text and the same -1/-1/0 values that mark unset
        // fields.
        listener.setWatermark(false, "", "", "", -1, -1, 0, "")
    }

    @JvmStatic
    fun shouldSaveWaterMarkData(waterMarkResponse: WaterMarkResponse?): Boolean {
        if (null == waterMarkResponse || null == waterMarkResponse.scope) {
            return false;
        }

        // "ALL" and "All" also match; any other scope, including the empty default, is not saved.
        return waterMarkResponse.scope.lowercase() == "all"
    }

    @JvmStatic
    fun saveWaterMarkData(context: Context, waterMarkResponse: WaterMarkResponse?) {
        if (shouldSaveWaterMarkData(waterMarkResponse)) {
            // The response is converted back to WaterMarkData before it is stored.
            PersonalShareInfo.getInstance().setWebviewWaterMarkData(context, transferData(waterMarkResponse));
        }
    }

}
