// Stand-in for the face biometrics SDK's server calls (com.w6s.face_bio_lib): face login on or
// off and a new face film, sent to the app's own backend.
package com.w6s.face_bio_lib

import android.content.Context
import android.util.Base64
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioToggle
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.w6s.uiHandler
import java.io.File
import kotlin.concurrent.thread

object FaceBioManager {

    /** Turns face login on or off for the logged-in user. */
    @JvmStatic
    fun toggleFaceBioAuth(context: Context, toggle: FaceBioToggle, listener: OnFaceBioResultListener<BasicResponseJSON>) {
        thread {
            val result = HttpURLConnectionComponent.getInstance().putHttp(url(context, UrlConstantManager.getInstance().faceBioToggleUrl), JsonUtil.toJson(toggle))
            answer(result, BasicResponseJSON::class.java, listener)
        }
    }

    /** Registers the photo at [photoPath] as the user's face film ([isFirstTime]: none before). */
    @JvmStatic
    fun setFaceBioFilm(context: Context, isFirstTime: Boolean, photoPath: String, listener: OnFaceBioResultListener<SetFaceBioFilmResult>) {
        thread {
            val photo = runCatching { File(photoPath).readBytes() }.getOrNull()
            if (photo == null || photo.isEmpty()) {
                uiHandler.post { listener.onFailure(-1, "photo unreadable") }
                return@thread
            }
            val body = JsonUtil.toJson(mapOf("first_time" to isFirstTime, "photo" to Base64.encodeToString(photo, Base64.NO_WRAP)))
            val result = HttpURLConnectionComponent.getInstance().postHttp(url(context, UrlConstantManager.getInstance().faceBioFilmUrl), body)
            answer(result, SetFaceBioFilmResult::class.java, listener)
        }
    }

    private fun url(context: Context, template: String) = String.format(
        template,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )

    private fun <T : BasicResponseJSON> answer(result: HttpResult, type: Class<T>, listener: OnFaceBioResultListener<T>) {
        val response = if (result.isNetSuccess) NetGsonHelper.fromNetJson(result.result, type) else null
        uiHandler.post {
            if (response != null && response.isSuccess()) {
                listener.onSuccess(response)
            } else {
                listener.onFailure(response?.status ?: -1, response?.message ?: "network error")
            }
        }
    }
}
