/*
 * Runs one upload step for a DocTransfer on a background thread, then applies the outcome to the
 * record, the in-memory list and the local database. doInBackground picks one of three paths. A
 * record with a mediaId is reported done without any network call. A record without an itemId
 * first posts its digest through UploadingTransferRepository.postMediaDigest, and may finish at
 * once. Any other record uploads straight away. In onPostExecute, a digest state of 1 advances
 * progress by one chunk and queues a new task through repository.resumeUploadFile, so a chunked
 * upload is a chain of tasks. The task and the repository share the DocTransfer object and the
 * repository's isPause flag.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.model.MediaDigestResponse
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.model.DocTransfer
import com.prirator.utli.showFileUploadErrorToast

import java.util.Vector

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * State codes written on docTransfer here and in UploadingTransferRepository are 0 for finished, 1
 * for uploading, 2 for network error, network fail or pause, and 3 for a successful call that
 * returned no usable media id.
 */
class ResumeUploadFileTask(
    private val docTransfer: DocTransfer,
    private val repository: UploadingTransferRepository,
    private val context: Activity?
) : AsyncTask<String, Double?, HttpResult>() {

    /**
     * Runs on the upload pool thread, so the DAO is called directly here while list updates are
     * posted to the main thread. The vararg strings are never read.
     */
    override fun doInBackground(vararg strings: String?): HttpResult {
        var httpResult: HttpResult
        // A known mediaId skips the network: a response object is built locally with that id and
        // the file size, flagged completed from offset 0, and progress is published as 100.
        if (!TextUtils.isEmpty(docTransfer.mediaId)) {
            val mediaIdResponse = MediaDigestResponse()
            val mediaDigestResult = MediaDigestResponse.MediaDigestResult()
            mediaDigestResult.start = 0
            mediaDigestResult.completed = true
            mediaDigestResult.fileSize = docTransfer.fileSize
            mediaDigestResult.id = docTransfer.mediaId
            mediaIdResponse.mediaDigestResult = mediaDigestResult
            httpResult = HttpResult.getInstance()
                .netStatsOK()
                .result(mediaIdResponse)
            publishProgress(100.0)
        } else if (TextUtils.isEmpty(docTransfer.itemId)) { //但客户端从未上传过时
            // context!! throws if the task was built with a null Activity; resumeUploadFile still
            // starts a task with a null context when localPath or mediaId is set.
            httpResult = repository.postMediaDigest(context!!, docTransfer)
            var response: MediaDigestResponse? = null
            // response stays null unless the call succeeded with status 0; in that case the raw
            // postMediaDigest result is what this method returns for onPostExecute to handle.
            if (httpResult.isNetSuccess && httpResult.resultResponse.status == 0) {
                response = httpResult.resultResponse as MediaDigestResponse
                val mediaDigestResult: MediaDigestResponse.MediaDigestResult? = response.mediaDigestResult
                // 服务器已存在该文件时直接完成
                if (mediaDigestResult != null && mediaDigestResult.state == 0) {
                    // The record is closed out and saved here and the method returns before any
                    // bytes are sent; onPostExecute later takes its completion branch with this
                    // same result.
                    docTransfer.itemId = mediaDigestResult.id
                    docTransfer.progress = docTransfer.fileSize
                    docTransfer.digest = mediaDigestResult.digest
                    docTransfer.state = 0
                    docTransfer.finishTime = System.currentTimeMillis()
                    repository.dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                    publishProgress(100.0)
                    return httpResult
                }
            }
            // Otherwise the server's id and digest start a new upload: progress resets to 0 and
            // state 1 is saved before sending, so a later restart finds itemId set and takes the
            // final else branch.
            if (response != null && response.mediaDigestResult != null) {
                val result = response.mediaDigestResult!!
                docTransfer.itemId = result.id
                docTransfer.progress = 0
                docTransfer.state = 1
                docTransfer.digest = result.digest
                repository.dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                // updateTransferDoc changes the list LiveData, so it is posted to the main thread
                // instead of being called from this worker thread.
                repository.executor.mainThread().execute {
                    repository.updateTransferDoc(
                        docTransfer
                    )
                }
                // uploadVolume builds the target URL from the record, which by now carries the
                // itemId just assigned.
                httpResult = startDownload(
                    DocsCenterUrlConstantManager.getInstance()
                        .uploadVolume(
                            context,
                            docTransfer
                        )
                )
            }
        } else {
            // A record that already has an itemId goes straight to the upload without a new digest
            // check.
            httpResult =
                startDownload(DocsCenterUrlConstantManager.getInstance().uploadVolume(context, docTransfer))
        }
        return httpResult!!
    }

    /**
     * 上传文件
     */
    private fun startDownload(url: String): HttpResult {
        // With range support, docTransfer.progress is passed as the starting point and every
        // callback is published unfiltered; otherwise the whole file goes in one request.
        return  if (AtworkConfig.FILE_CONFIG.supportUploadRange) {
            MediaCenterHttpURLConnectionUtil.getInstance().resumeUploadAllFile(
                url,
                docTransfer.transferId,
                docTransfer.localPath,
                docTransfer.fileSize,
                docTransfer.progress
            ) { progress, downloadedSize ->
                publishProgress(progress, downloadedSize)
            }
        } else {
            // ref holds the last whole percent reported and starts at -1, so the first callback
            // always passes; callbacks at 12.3 and 12.8 both truncate to 12, and only the first
            // one saves and publishes.
            var ref = -1

            val httpResult: HttpResult =
                MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(
                    context,
                    UploadFileParamsMaker.newRequest()
                        .setMsgId(docTransfer.transferId)
                        .setFilePath(docTransfer.localPath)
                        .setMediaProgressListener { progress, downloadedSize ->
                            if (ref != progress.toInt()) {
                                ref = progress.toInt()
                                LogUtil.d("[docCenter] docTransfer.progress: " + docTransfer.progress)

                                // progress holds a byte count here, matching the fileSize value
                                // written when the upload completes.
                                docTransfer.progress = downloadedSize.toLong()
                                repository.dao.docTransferDao().insertOrUpdateDocTransfer(
                                    docTransfer
                                )

                                repository.executor.mainThread().execute {
                                    repository.updateTransferDoc(
                                        docTransfer
                                    )
                                }

                                publishProgress(progress, downloadedSize)
                            }
                        }
                )

            // The raw body is parsed into a MediaDigestResponse, and a status of 0 sets digest
            // state 0, so onPostExecute treats the single-request upload as finished instead of
            // asking for another chunk.
            val response = MediaDigestResponse.parseMediaIdResultCompatible(docTransfer.localPath, null, httpResult.result)
            response?.apply {
                if (status == 0) {
                    mediaDigestResult?.state = 0
                }
            }

            httpResult.result(response)
        }
    }

    override fun onProgressUpdate(vararg values: Double?) {
        super.onProgressUpdate(*values)
        // Only the first value, the percent, is forwarded, keyed by itemId; the byte count in the
        // second slot is ignored, and values[0]!! throws on a null progress.
        repository.handleUploadProgressUpdate(docTransfer.itemId, values[0]!!)
    }

    override fun onPostExecute(httpResult: HttpResult?) {
        val docCenterUploadListeners = Vector<MediaCenterNetManager.MediaUploadListener>()
        docCenterUploadListeners.addAll(
            MediaCenterNetManager.sMediaUploadListenerList
        )

        // httpResult!! assumes doInBackground returned a result. Net success reads the digest
        // response, network error or fail marks the record with state 2, and any other outcome
        // leaves the record untouched.
        if (httpResult!!.isNetSuccess) {
            val response = httpResult.resultResponse as MediaDigestResponse?
            var mediaId = ""
            var mediaDigestResult: MediaDigestResponse.MediaDigestResult? = null

            if (response != null) {
                mediaDigestResult = response.mediaDigestResult
                // Without range support the id comes from the reply to the single upload request
                // and is copied into itemId here.
                if (!AtworkConfig.FILE_CONFIG.supportUploadRange) {
                    if (mediaDigestResult != null) {
                        val id = mediaDigestResult.id
                        if (id != null) {
                            docTransfer.itemId = id
                        }
                    }
                }

                mediaId = mediaDigestResult?.id ?: ""
                // Digest state 1 means more chunks remain, so the record is refreshed and saved,
                // progress moves on by one chunk size, and a new task is queued. For example, if
                // getUploadChunkSize() returned 1048576, progress 2097152 would become 3145728.
                // The early return skips the failure check below.
                if (mediaDigestResult != null && mediaDigestResult.state == 1) {
                    repository.updateTransferDoc(docTransfer)

                    // 数据库操作 必须是异步的
                    repository.executor.diskIO()?.execute {
                        repository.dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                    }

                    // 继续上传下一个分片
                    docTransfer.progress =
                        docTransfer.progress + MediaCenterHttpURLConnectionUtil.getUploadChunkSize()
                    repository.resumeUploadFile(context, docTransfer)
                    return
                } else {
                    // Any other digest state completes the upload; updateTransferDoc with state 0
                    // moves the record out of this list into the done repository.
                    docTransfer.finishTime = System.currentTimeMillis()
                    docTransfer.progress = docTransfer.fileSize
                    docTransfer.state = 0
                    repository.updateTransferDoc(docTransfer)
                    // 数据库操作 必须是异步的
                    repository.executor.diskIO()?.execute {
                        repository.dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                    }

                    // The notice flag and broadcast repeat what uploadFilesToDocCenter sent, so
                    // receivers of the refresh action update again on completion.
                    PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
                    // 发送业务通通知
                    LocalBroadcastManager.getInstance(context!!)
                        .sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))

                    // This local val shadows the repository field only inside this block; the
                    // owning list repository is looked up by transferTag for follow-up work.
                    val repository = RepositoryManager.getInstance().getRepository(docTransfer.transferTag)
                    // The EXTEND_KEY_IS_RESET_DOC value picks the follow-up. UploadDoc runs
                    // postExecuteUploadDoc and ResetDoc runs postExecuteResetDoc with the digest
                    // result, both on Dispatchers.IO in GlobalScope, so they are not bound to this
                    // task or the Activity.
                    if (repository != null && repository is DocListRepository && "UploadDoc" == docTransfer.extendMap["EXTEND_KEY_IS_RESET_DOC"]) {
                        GlobalScope.launch(Dispatchers.IO) {
                            postExecuteUploadDoc(repository, context, docTransfer)
                        }
                    }
                    if (repository != null && repository is DocListRepository && "ResetDoc" == docTransfer.extendMap["EXTEND_KEY_IS_RESET_DOC"]) {
                        GlobalScope.launch(Dispatchers.IO) {
                            postExecuteResetDoc(repository, context, docTransfer, mediaDigestResult)
                        }
                    }
                }
            }
            // A success with no response, or with an empty media id, is handled as a failure with
            // state 3.
            if (response == null || StringUtils.isEmpty(mediaId)) {
                docTransfer.state = 3
                repository.updateTransferDoc(docTransfer)
                // 数据库操作 必须是异步的
                repository.executor.diskIO()?.execute {
                    repository.dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                }

                repository.executor.mainThread().execute {
                    // pauseUpload raises isPause before breaking the connection, so the first
                    // failure after a pause clears the flag and shows no error toast.
                    if (repository.isPause) {
                        repository.isPause = false
                        return@execute
                    }
                    showFileUploadErrorToast(httpResult.httpStatusCode)
                }
            } else { //成功后删除using
                EncryptCacheDisk.getInstance().removeUsing(docTransfer.localPath)
            }
        } else if (httpResult.isNetError || httpResult.isNetFail) {
            // On a network error or fail the record is left in state 2, which pauseUpload treats
            // as resumable.
            docTransfer.state = 2
            repository.updateTransferDoc(docTransfer)
            // 数据库操作 必须是异步的
            repository.executor.diskIO()?.execute {
                repository.dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
            }

            repository.executor.mainThread().execute {
                if (repository.isPause) {
                    repository.isPause = false
                    return@execute
                }
                showFileUploadErrorToast(httpResult.httpStatusCode)
            }
        }
        docCenterUploadListeners.clear()

    }

}
