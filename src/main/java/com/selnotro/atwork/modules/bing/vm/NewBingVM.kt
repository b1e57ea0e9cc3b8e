package com.selnotro.atwork.modules.bing.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.api.BingSyncNetService
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/** A new bing being sent, and its attachments (or a task's) while they upload to the media center. */
class NewBingVM : ViewModel() {

    /** The bing just sent by [sendBing]; null when sending failed. */
    val sentBing = MutableLiveData<Bing?>()

    /** Sends the new bing that [body] describes (content, members, attachments, channel, delay_trigger). */
    fun sendBing(context: Context, body: String) {
        val appContext = context.applicationContext
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { BingSyncNetService.postBing(appContext, body) }
            val bing = (result.resultResponse as? BingSyncNetService.BingResponse)?.result
            if (result.isRequestSuccess && bing != null) {
                BingManagerV2.getInstance().saveOrUpdateBingCache(bing)
                sentBing.value = bing
            } else {
                sentBing.value = null
            }
        }
    }

    /** Upload jobs by attachment id. */
    private val attachmentJobs = ConcurrentHashMap<String, Job>()

    /**
     * Uploads the attachment that [liveData] holds; its progress, media id and status (SENDED or
     * SEND_FAIL) are posted to [liveData] as they change.
     */
    fun addNewBingAttachment(context: Context, liveData: MutableLiveData<BingAttachment>) {
        val attachment = liveData.value ?: return
        val appContext = context.applicationContext
        val id = attachment.attachmentId
        attachmentJobs[id]?.cancel()
        attachment.fileStatus = FileStatus.SENDING
        attachmentJobs[id] = viewModelScope.launch {
            val maker = UploadFileParamsMaker.newRequest()
                .setType(if (attachment.isImgType()) MediaCenterNetManager.IMAGE_FILE else MediaCenterNetManager.COMMON_FILE)
                .setMsgId(id)
                .setFilePath(attachment.attachmentLocalPath)
                .setMediaProgressListener { progress, _ ->
                    attachment.progress = progress.toInt()
                    liveData.postValue(attachment)
                }
            val result = withContext(Dispatchers.IO) {
                MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(appContext, maker)
            }
            if (!attachmentJobs.containsKey(id)) {
                return@launch
            }
            attachmentJobs.remove(id)
            val mediaId = (result.resultResponse as? MediaUploadResultResponseJson)?.mediaId
            if (result.isRequestSuccess && !mediaId.isNullOrEmpty()) {
                attachment.attachmentMediaId = mediaId
                attachment.progress = 100
                attachment.fileStatus = FileStatus.SENDED
            } else {
                attachment.fileStatus = FileStatus.SEND_FAIL
            }
            liveData.value = attachment
        }
    }

    /** Stops the upload of the attachment with [attachmentId]; nothing is posted for it any more. */
    fun stopAttachmentJob(attachmentId: String) {
        val job = attachmentJobs.remove(attachmentId) ?: return
        MediaCenterNetManager.brokenDownloadingOrUploading(attachmentId)
        job.cancel()
    }
}
