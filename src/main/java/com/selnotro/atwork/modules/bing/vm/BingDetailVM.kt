package com.selnotro.atwork.modules.bing.vm

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.requestJson.BasicBingReplyReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyFileReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyImageReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyTextReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyVoiceReq
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.api.BingSyncNetService
import com.selnotro.atwork.modules.bing.util.BingBoradcastHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingReply
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One bing as the detail screens share it: confirming, reading, its replies and the sender's operations. */
class BingDetailVM : ViewModel() {

    val bing = MutableLiveData<Bing>()

    /** The bing's replies, oldest first. */
    val replies = MutableLiveData<ArrayList<BingReply>>()

    /** The login user confirms the bing; the shared bing follows the server's answer. */
    fun confirmBing(context: Context, bingId: String?) = update(context, bingId) { BingSyncNetService.confirmBing(it, bingId!!) }

    /** The login user has read the bing. */
    fun readBing(context: Context, bingId: String?) = update(context, bingId) { BingSyncNetService.readBing(it, bingId!!) }

    /** The sender changes the bing's text to [text]; a blank text is refused before any call. */
    fun editBing(context: Context, bingId: String?, text: String) {
        if (text.isBlank()) {
            AtworkToast.showResToast(R.string.bing_content_empty)
            return
        }
        update(context, bingId) { BingSyncNetService.editBing(it, bingId!!, text.trim()) }
    }

    private fun update(context: Context, bingId: String?, call: (Context) -> HttpResult) {
        if (bingId.isNullOrEmpty()) return
        val appContext = context.applicationContext
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { call(appContext) }
            val updated = (result.resultResponse as? BingSyncNetService.BingResponse)?.result
            if (!result.isRequestSuccess || updated == null) {
                ErrorHandleUtil.handleError(NetworkHttpResultErrorHandler.toException(result))
                return@launch
            }
            BingManagerV2.INSTANCE.saveOrUpdateBingCache(updated)
            bing.value = updated
        }
    }

    /** The sender recalls the bing: it leaves the cache and the screen closes. */
    fun recallBing(activity: Activity, bingId: String?) {
        if (bingId.isNullOrEmpty()) return
        val appContext = activity.applicationContext
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { BingSyncNetService.recallBing(appContext, bingId) }
            if (!result.isRequestSuccess) {
                ErrorHandleUtil.handleError(NetworkHttpResultErrorHandler.toException(result))
                return@launch
            }
            BingManagerV2.INSTANCE.removeBingCache(bingId)
            BingBoradcastHelper.sendRefreshBingBroadcast(appContext, bingId, 0)
            AtworkToast.showResToast(R.string.bing_recall_success)
            activity.finish()
        }
    }

    /** The replies from the server, with those sent since the request went out. */
    fun loadReplies(context: Context, bingId: String?) {
        if (bingId.isNullOrEmpty()) return
        val appContext = context.applicationContext
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { BingSyncNetService.queryReplies(appContext, bingId) }
            val records = (result.resultResponse as? BingSyncNetService.BingReplyListResponse)?.result?.records
            if (!result.isRequestSuccess || records == null) {
                ErrorHandleUtil.handleError(NetworkHttpResultErrorHandler.toException(result))
                return@launch
            }
            // the answer may predate a reply sent meanwhile (its own answer came first): that reply stays
            val sentMeanwhile = replies.value.orEmpty().filter { sent -> records.none { it.replyId == sent.replyId } }
            replies.value = ArrayList(records).apply { addAll(sentMeanwhile) }
        }
    }

    /** Replies with [text]; a blank text is refused before any call. */
    fun replyText(context: Context, bingId: String?, text: String) {
        if (text.isBlank()) {
            AtworkToast.showResToast(R.string.bing_content_empty)
            return
        }
        reply(context, bingId) { BingReplyTextReq(text.trim()) }
    }

    /** Uploads the file at [path] and replies with it, as an image when it is one. */
    fun replyFile(context: Context, bingId: String?, path: String) {
        reply(context, bingId) {
            val mediaId = upload(it, path, MediaCenterNetManager.COMMON_FILE)
            BingReplyFileReq(mediaId, FileUtil.getName(path), FileUtil.getSize(path))
        }
    }

    /** Uploads the image at [path] and replies with it. */
    fun replyImage(context: Context, bingId: String?, path: String) {
        reply(context, bingId) { BingReplyImageReq(upload(it, path, MediaCenterNetManager.IMAGE_FILE)) }
    }

    /** Uploads the recording at [path] ([duration] seconds) and replies with it. */
    fun replyVoice(context: Context, bingId: String?, path: String, duration: Int) {
        reply(context, bingId) { BingReplyVoiceReq(upload(it, path, MediaCenterNetManager.COMMON_FILE), duration) }
    }

    /** The media id of the uploaded file; throws when the upload fails. */
    private fun upload(context: Context, path: String, type: String): String {
        val maker = UploadFileParamsMaker.newRequest().setType(type).setFilePath(path)
        val result = MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context, maker)
        val mediaId = (result.resultResponse as? MediaUploadResultResponseJson)?.mediaId
        if (!result.isRequestSuccess || mediaId.isNullOrEmpty()) {
            throw NetworkHttpResultErrorHandler.toException(result)
        }
        return mediaId
    }

    private fun reply(context: Context, bingId: String?, makeReq: (Context) -> BasicBingReplyReq) {
        if (bingId.isNullOrEmpty()) return
        val appContext = context.applicationContext
        viewModelScope.launch {
            val sent = withContext(Dispatchers.IO) {
                runCatching {
                    val req = makeReq(appContext).apply { metadata.putAll(replierMetadata(appContext)) }
                    val result = BingSyncNetService.replyBing(appContext, bingId, Gson().toJson(req))
                    val reply = (result.resultResponse as? BingSyncNetService.BingReplyResponse)?.result
                    if (!result.isRequestSuccess || reply == null) {
                        throw NetworkHttpResultErrorHandler.toException(result)
                    }
                    reply
                }
            }
            sent.onSuccess { reply ->
                replies.value = ArrayList(replies.value.orEmpty()).apply { add(reply) }
            }.onFailure { ErrorHandleUtil.handleError(it) }
        }
    }

    /** Who replies, as the reply rows read it. */
    private fun replierMetadata(context: Context): Map<String, Any?> {
        val user = LoginUserInfo.getInstance().getLoginUserBasic(context)
        return mapOf(
            "user_id" to user.userId,
            "domain_id" to user.domainId,
            "my_name" to user.showName,
            "my_avatar" to user.mAvatar,
        )
    }
}
