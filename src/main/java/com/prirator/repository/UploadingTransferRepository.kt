/*
 * Keeps the in-memory list of uploading DocTransfer records and starts, pauses and resumes their
 * uploads. Each start goes through resumeUploadFile, which runs a ResumeUploadFileTask on
 * MediaCenterNetManager.UPLOAD_THREAD_POOL. That task calls back into postMediaDigest,
 * updateTransferDoc and handleUploadProgressUpdate, and uses the executor and dao exposed here.
 * List changes edit the Resource's ArrayList in place and republish it through
 * transferList.setValue, while database writes go to executor.diskIO(). A record that reaches
 * state 0 leaves this list and goes to the repository registered as DoneTransferRepositoryTag.
 */
package com.prirator.repository

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.MediaCenterSyncNetService
import com.selnotro.atwork.api.sdk.upload.model.MediaDigestResponse
import com.selnotro.atwork.api.sdk.upload.model.response.MediaInfoResponseJson
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.utli.toastMessage

/**
 * executor and dao are internal so ResumeUploadFileTask can post to the main or disk thread and
 * write records itself.
 */
class UploadingTransferRepository(internal val executor: DocExecutors, internal val dao: DocDaoManager) :
    TransferRepository(1) {

    /**
     * Set only when a running upload is paused; the task's failure handlers read and clear it on
     * the main thread.
     */
    internal var isPause = false

    fun getTransferListLiveData(): MediatorLiveData<Resource<ArrayList<DocTransfer>>> {
        return transferList.asLiveData()
    }

    /**
     * 删除传输记录
     */
    fun deleteTransferItem(id: String) {
        // The database delete is queued first, so it still happens when checkLiveData() makes the
        // method return before touching the list.
        executor.diskIO()?.execute {
            dao.docTransferDao().deleteTransferRecode(id)
        }
        if (checkLiveData()) return
        val resource = transferList.asLiveData().value!!
        val list = resource.data!!
        val node = list.find { it.transferId == id }
        node?.let {
            list.remove(it)
        }
        // The same list instance is republished so observers see the removal.
        transferList.setValue(Resource.Success(list))
    }

    /**
     * 暂停或恢复上传
     */
    fun pauseUpload(context: Activity?, id: String) {
        if (checkLiveData()) return
        val resource = transferList.asLiveData().value!!
        val list = resource.data!!
        val node =
            list.find {
                it.transferId == id
            }
        node?.let {
            // A record in state 1 is paused by marking it 2, raising isPause and breaking its
            // connection, while a record in state 2 or 3 goes back to 1 and starts a new task.
            // State 0 or an unknown id changes nothing, but the list is still republished.
            when (it.state) {
                1 -> {
                    it.state = 2
                    isPause = true
                    // brokenMedia is keyed by transferId, the same id the task gives its upload
                    // requests as msgId.
                    MediaCenterHttpURLConnectionUtil.getInstance().brokenMedia(id)
                }
                3 -> {
                    it.state = 1
                    resumeUploadFile(context, it)
                }
                2 -> {
                    it.state = 1
                    resumeUploadFile(context, it)
                }
            }
        }
        transferList.setValue(Resource.Success(list))
    }

    /**
     * 上传文件到文档中心
     */
    fun uploadFilesToDocCenter(context: Activity?, transferList: List<DocTransfer>) {
        // 发送文档中心通知
        PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
        // 发送业务通知
        LocalBroadcastManager.getInstance(context!!)
            .sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
        // Every record gets its own task; all of them share the upload pool.
        for (it in transferList) {
            resumeUploadFile(context, it)
        }
        toastMessage(context.getString(R.string.doc_start_upload_tip))
    }

    /**
     * 开始或继续上传文件至文档中心
     */
    @SuppressLint("StaticFieldLeak")
    internal fun resumeUploadFile(context: Activity?, docTransfer: DocTransfer) {
        // Returns only when localPath, mediaId and context are all missing, so a null context with
        // a localPath still starts a task.
        if (StringUtils.isEmpty(docTransfer.localPath) && TextUtils.isEmpty(docTransfer.mediaId) && context == null) {
            return
        }
        // A new task is created per call because an AsyncTask runs only once; chunked uploads call
        // back here for every further chunk.
        ResumeUploadFileTask(docTransfer, this, context)
            .executeOnExecutor(MediaCenterNetManager.UPLOAD_THREAD_POOL)
    }

    /**
     * 更新列表的item
     */
    internal fun updateTransferDoc(docTransfer: DocTransfer) {
        if (checkLiveData()) return
        val resource = transferList.asLiveData().value!!
        val list = resource.data!!
        // contains uses DocTransfer equality, so a record not yet listed is appended before its
        // state is applied.
        if (!list.contains(docTransfer)) {
            list.add(docTransfer)
        }
        // State 0 removes the record and passes it to the done repository; the cast is nullable,
        // so if no done repository is registered, the record only drops off this list.
        when (docTransfer.state) {
            0 -> {
                list.remove(docTransfer)
                val repository = RepositoryManager.getInstance()
                    .getRepository("DoneTransferRepositoryTag") as DoneTransferRepository?
                repository?.addTransferDone(docTransfer)
            }
        }
        transferList.setValue(Resource.Success(list))
    }

    /**
     * 处理上传进度刷新
     */
    internal fun handleUploadProgressUpdate(msgId: String?, progress: Double) {
        // A progress of 0.0 is ignored, so listeners hear nothing until bytes have gone out.
        if (progress == 0.0 ) return

        // The listeners are copied first so the loop runs over a snapshot rather than the shared
        // list.
        val list = arrayListOf<MediaCenterNetManager.MediaUploadListener>()
        list.addAll(
            MediaCenterNetManager.sMediaUploadListenerList
        )
        for (listener in list) {
            // Only listeners whose msgId equals the id passed in are told; ResumeUploadFileTask
            // passes itemId.
            if (listener.msgId == msgId) {
                listener.uploadProgress(progress)
            }
        }
        list.clear()
    }

    /**
     * 向服务器提交文件信息, 检查文件是否已存在
     */
    fun postMediaDigest(context: Activity, docTransfer: DocTransfer): HttpResult {
        // Both variants send the same form; they differ in how the reply is parsed and whether a
        // second lookup runs.
        return if (AtworkConfig.FILE_CONFIG.supportUploadRange) {
            doPostMediaDigestForUploadRange(context, docTransfer)
        } else {
            doPostMediaDigestForUploadFull(context, docTransfer)
        }
    }

    private fun doPostMediaDigestForUploadRange(
        context: Activity,
        docTransfer: DocTransfer
    ): HttpResult {
        val url =
            DocsCenterUrlConstantManager.getInstance().checkVolumeExistRemote(
                context,
                docTransfer
            )

        // The existence check sends the display name and size as a multipart form.
        val paramsMap: HashMap<String, String> = HashMap()
        paramsMap["file_name"] = docTransfer.displayName
        paramsMap["file_size"] = docTransfer.fileSize.toString()
        val httpResult = HttpURLConnectionComponent.getInstance().postForMultiFormData(url, paramsMap)
        if (httpResult.isNetSuccess) {
            val mediaIdResponse =
                JsonUtil.fromJson(
                    httpResult.result,
                    MediaDigestResponse::class.java
                )
            // On success the parsed response replaces the raw body; on failure the raw result is
            // returned unchanged.
            httpResult.result(mediaIdResponse)
        }
        return httpResult
    }

    private fun doPostMediaDigestForUploadFull(
        context: Activity,
        docTransfer: DocTransfer
    ): HttpResult {
        val url =
            DocsCenterUrlConstantManager.getInstance().checkVolumeExistRemote(
                context,
                docTransfer
            )

        val paramsMap: HashMap<String, String> = HashMap()
        paramsMap["file_name"] = docTransfer.displayName
        paramsMap["file_size"] = docTransfer.fileSize.toString()
        val httpResult = HttpURLConnectionComponent.getInstance().postForMultiFormData(url, paramsMap)
        if (httpResult.isNetSuccess) {
            // Here the parser also receives fileSum, while the task's own parse after a
            // single-request upload passes null.
            var response = MediaDigestResponse.parseMediaIdResultCompatible(
                docTransfer.localPath,
                docTransfer.fileSum,
                httpResult.result
            )

            // A media-info lookup by fileSum can override the reply: a hit forces the id and state
            // 0, which makes ResumeUploadFileTask finish without uploading.
            val mediaId = queryMediaIdRemoteSync(context, docTransfer)
            if (mediaId != null) {
                var mediaDigestResult = response?.mediaDigestResult
                if (mediaDigestResult == null) {
                    mediaDigestResult = MediaDigestResponse.MediaDigestResult()
                    response?.mediaDigestResult = mediaDigestResult
                }

                mediaDigestResult.id = mediaId
                mediaDigestResult.state = 0
            }

            httpResult.result(response)
        }
        return httpResult
    }

    /**
     * Blocking lookup reached from doInBackground through postMediaDigest; it returns the id only
     * for a successful request with a legal body, otherwise null.
     */
    private fun queryMediaIdRemoteSync(context: Activity, docTransfer: DocTransfer): String? {
        val httpResult = MediaCenterSyncNetService.getInstance().getMediaInfo(context, docTransfer.fileSum, "digest")

        if (httpResult.isRequestSuccess) {
            val mediaInfoResponseJson = httpResult.resultResponse as MediaInfoResponseJson
            if (mediaInfoResponseJson.isLegal) {
                return mediaInfoResponseJson.mediaInfo.id
            }
        }
        return null
    }
}
