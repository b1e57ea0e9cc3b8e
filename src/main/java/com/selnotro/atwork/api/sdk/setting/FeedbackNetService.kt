/*
 * Submits user feedback with optional image and video attachments. postFeedback runs on the IO
 * dispatcher and uploads every attachment first, returning false if any upload yields no ID. It
 * then looks up the current user's employee record, fills a FeedbackJson and sends it through
 * postFeedbackSync. Uploaded IDs travel as a two-element list, with pictures at index 0 and videos
 * at index 1; startUploadAttachments builds it and postFeedback reads it by position.
 */
package com.selnotro.atwork.api.sdk.setting

import android.content.Context
import android.text.TextUtils

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.setting.model.FeedbackJson
import com.selnotro.atwork.api.sdk.upload.model.response.MediaInfoResponseJson
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.file.VideoItem
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackNetService {

    //使用单例模式创建反馈网络请求类
    companion object {
        val instance = FeedbackNetService()
    }


    /**
     * Blocking POST of the serialized feedback, with the access token in the URL. The body is
     * parsed into BasicResponseJSON only when the network call succeeded; otherwise the result is
     * returned as is.
     */
    fun postFeedbackSync(context: Context?, feedbackJson: FeedbackJson): HttpResult {
        var url = UrlConstantManager.getInstance().V2_getFeedBackUrl()
        url = String.format(
            url,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        )

        val result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(feedbackJson))
        if (result.isNetSuccess) {
            val basicResult =
                NetGsonHelper.fromNetJson(result.result, BasicResponseJSON::class.java)
            result.result(basicResult)
        }
        return result
    }


    /**
     * 上传反馈
     * true：成功
     * false：失败
     */
    suspend fun postFeedback(
        context: Context,
        feedbackContent: String,
        appBundles: AppBundles?,
        items: List<MediaItem>
    ) = withContext(Dispatchers.IO) {
        // With no attachments this still yields two empty lists, so the check below fails only on
        // an upload error.
        val attachmentsId = startUploadAttachments(context, items)
        if (attachmentsId.isEmpty()) return@withContext false //文件上传失败

        val user: Employee? = EmployeeManager.getInstance()
            .queryEmpInSync(ctxApp, LoginUserInfo.getInstance().getLoginUserId(ctxApp), PersonalShareInfo.getInstance().getCurrentOrg(ctxApp))
        val feedbackJson = FeedbackJson()
        feedbackJson.mFeedBack = feedbackContent
        feedbackJson.mPictures = attachmentsId[0]
        feedbackJson.mVideos = attachmentsId[1]
        // Only feedback tied to an app carries type "app" and the app's bundle, id and localized
        // title.
        appBundles?.let {
            feedbackJson.mType = "app"
            feedbackJson.bundleId = it.mBundleId
            feedbackJson.ownerId = it.appId
            feedbackJson.ownerName = it.getTitleI18n(ctxApp)
        }


        // If the employee lookup returns null, position and gender stay unset.
        user?.apply {
            feedbackJson.position = positionThreeShowStr
            feedbackJson.gender = gender
        }

        // Success means the request succeeded, including the status in the parsed body.
        postFeedbackSync(context, feedbackJson).let {
            return@withContext it.isRequestSuccess
        }
    }


    /**
     * 开始上传附件
     */
    private fun startUploadAttachments(context: Context, attachments: List<MediaItem>): ArrayList<ArrayList<String>> {
        val pictures = ArrayList<String>()
        val videos = ArrayList<String>()
        val attachmentsId = ArrayList<ArrayList<String>>()
        attachmentsId.add(pictures)
        attachmentsId.add(videos)
        for (mediaItem in attachments) {
            // Items whose identifier equals "icf_more", ignoring case, are skipped without upload.
            if ("icf_more".equals(mediaItem.identifier, ignoreCase = true))
                continue
            val attachmentId = getAttachmentId(context, mediaItem)
            // One failed upload discards every ID gathered so far by returning an empty outer
            // list, which postFeedback treats as failure.
            if (TextUtils.isEmpty(attachmentId))
                return ArrayList()

            // Items that are neither ImageItem nor VideoItem are still uploaded, but their IDs are
            // dropped.
            if (mediaItem is ImageItem) {
                pictures.add(attachmentId!!)
            } else if (mediaItem is VideoItem) {
                videos.add(attachmentId!!)
            }
        }
        return attachmentsId
    }

    /**
     * Uploads the file at the item's path and returns its media ID, or null when the request did
     * not succeed.
     */
    private fun getAttachmentId(context: Context, mediaItem: MediaItem): String? {
        val result: HttpResult = MediaCenterHttpURLConnectionUtil.getInstance()
            .syncCheckSumAndUploadFile(context, mediaItem.filePath, true)
        if (result.isRequestSuccess) {
            // The ID comes from MediaInfoResponseJson when that is the response type, and from
            // MediaUploadResultResponseJson otherwise.
            return when (result.resultResponse) {
                is MediaInfoResponseJson -> {
                    (result.resultResponse as MediaInfoResponseJson).mediaInfo.id
                }
                else -> {
                    (result.resultResponse as MediaUploadResultResponseJson).mediaId
                }
            }
        }
        return null
    }


}
