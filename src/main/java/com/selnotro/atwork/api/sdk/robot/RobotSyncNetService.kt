/*
 * Fetches one page of robot instruction data with a synchronous HTTP GET. It returns the
 * HttpResult with a parsed GetInstructResponse attached only when the network call succeeded. A
 * single shared instance sits in the companion object.
 */
package com.selnotro.atwork.api.sdk.robot

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

class RobotSyncNetService {

    //使用单例模式创建对象
    companion object {
        val sInstance = RobotSyncNetService()
    }

    fun queryRobotInstructionsBasicInfo(context: Context, refreshTime: Long, skip: Int, limit: Int): HttpResult {
        var url = UrlConstantManager.getInstance().robotInstructionsUrl
        // The arguments fill the URL template in this order: access token, skip, limit, refresh
        // time.
        url =
            String.format(url, LoginUserInfo.getInstance().getLoginUserAccessToken(context), skip, limit, refreshTime)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        // On network failure the result comes back unparsed, so callers check its status first.
        if (httpResult.isNetSuccess) {
            val basicResult =
                NetGsonHelper.fromNetJson(httpResult!!.result, GetInstructResponse::class.java)
            httpResult!!.result(basicResult)
        }
        return httpResult
    }

}
