/*
 * Runs file downloads for the transfer list and keeps each transfer's state in step across the
 * database row, the in-memory list held by the base repository, and the shared set of active
 * download keys. startDownloadFile and pauseDownload both lead to resumeDownloadFile, which
 * registers the key and runs a DownloadFileAsyncTask on the shared download pool. The task resumes
 * from the bytes already on disk and saves progress through the disk and main executors. When it
 * ends, it marks the transfer paused, failed or done. Done transfers leave this list for the done
 * repository through updateTransferDoc.
 */
package com.prirator.repository

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.daoService.FileDaoService
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.utli.showFileDownloadErrorToast
import com.prirator.utli.showNoAuthToast
import com.prirator.utli.toastMessage
import java.io.File

class DownloadingTransferRepository(private val executor: DocExecutors, private val dao :DocDaoManager):TransferRepository(2) {

    /**
     * Set when the user pauses a running download, so that the error toast from the stopped
     * transfer is skipped; the first toast check that sees it resets it to false. There is one
     * flag for the whole repository, shared by every task.
     */
    private var isPause = false

    fun getTransferListLiveData(): MediatorLiveData<Resource<ArrayList<DocTransfer>>> {
        return super.getTransferList().asLiveData()
    }

    /**
     * Reads rows straight from the download transfer table, bypassing the in-memory list.
     */
    fun getCurrentDownloadingList(): ArrayList<DocTransfer> {
        return dao.docTransferDao().queryDownloadTransferList()
    }
    
    fun deleteTransferItem(id: String) {
        // The database delete is queued on the disk executor, so the row can still exist after
        // this method returns while the in-memory list is already updated.
        executor.diskIO()?.execute {
            dao.docTransferDao().deleteTransferRecode(id)
        }
        if (super.checkLiveData()) return
        var list = super.getTransferList().asLiveData().value!!.data!!
        // If no item matches, find gives null, remove leaves the list unchanged, and the list is
        // still republished.
        var deleteItem = list.find { it.transferId ==id }
        list.remove(deleteItem)
        super.getTransferList().setValue(Resource.Success(list))
    }

    fun pauseDownload(context: Activity?, transferId: String) {
        // When checkLiveData is true, the request is dropped without touching any state.
        if (super.checkLiveData()) return
        var list = super.getTransferList().asLiveData().value!!.data!!
        list.find { it.transferId ==transferId }?.let {
            when(it.state) {
                // downloading -> paused
                4 -> {
                    isPause = true
                    it.state = 5
                    // Asks the connection utility to stop the transfer with this id; isPause then
                    // lets the task's error path skip its toast.
                    MediaCenterHttpURLConnectionUtil.getInstance()
                        .brokenMedia(transferId)
                }
                // paused or failed -> downloading again
                5, 6 -> {
                    it.state = 4
                    resumeDownloadFile(context, it)
                }
            }
        }
        // Republished even if no transfer matched, so observers see any state change made above.
        super.getTransferList().setValue(Resource.Success(list))
    }

    fun startDownloadFile(context: Activity?, docTransfer: DocTransfer, showToast: Boolean) {
        // Without an Activity, nothing is started and no toast is shown.
        if (context == null) return
        resumeDownloadFile(context, docTransfer)
        if(showToast) {
            var tips = context.getString(R.string.doc_start_download_tip)
            toastMessage(tips)
        }
    }

    private fun resumeDownloadFile(context: Activity?, docTransfer: DocTransfer) {
        // The key is itemId joined to md5, so item "a1" with md5 "ff" gives "a1ff"; onPostExecute
        // removes the same key.
        MediaCenterNetManager.sDownloadingList.add(docTransfer.itemId + docTransfer.md5)
        DownloadFileAsyncTask(docTransfer,context).executeOnExecutor(MediaCenterNetManager.DOWNLOAD_THREAD_POOL)
    }
    
    private inner class DownloadFileAsyncTask(
        val docTransfer: DocTransfer,
        val context: Activity?
    ):AsyncTask<String,Double,HttpResult>() {

        override fun doInBackground(vararg params: String?): HttpResult {

            // A non-empty historyId selects the URL for that stored version instead of the current
            // file.
            val url = if (!TextUtils.isEmpty(docTransfer.historyId)) {
                DocsCenterUrlConstantManager.getInstance()
                    .downloadHistoryVolume(context, docTransfer, docTransfer.historyId)
            } else {
                DocsCenterUrlConstantManager.getInstance().downloadVolume(context, docTransfer)
            }
            val file = File(docTransfer.localPath)
            // Bytes already on disk become the resume offset: a 300-byte partial file resumes from
            // byte 300, and a missing file starts from 0.
            val currentVolume: Long = if (file.exists()) file.length() else 0

            docTransfer.progress = currentVolume
            docTransfer.state = 4
            // This write runs on the background thread before the transfer begins, so the row
            // shows state 4 with the resume offset.
            dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)

            // The callback forwards (max, progress) as doubles; onProgressUpdate reads only the
            // second.
            return MediaCenterHttpURLConnectionUtil.getInstance().resumeDownloadFile(
                docTransfer.transferId, url, currentVolume,
                docTransfer.fileSize, docTransfer.localPath
            ) { max, progress ->
                publishProgress(max, progress)
            }
        }

        override fun onProgressUpdate(vararg values: Double?) {
            super.onProgressUpdate(*values)
            // A null progress value ends the update with nothing saved.
            val progress = values[1]?:return

            docTransfer.progress = progress.toLong()
            docTransfer.state = 4

            // Each tick queues one database write and one list update on the main executor.
            executor.diskIO()?.execute {
                dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
            }
            executor.mainThread().execute {
                updateTransferDoc(docTransfer)
            }
        }

        override fun onPostExecute(httpResult: HttpResult) {

            // The key is removed before any branch, so a paused, failed or finished task no longer
            // counts as downloading.
            MediaCenterNetManager.sDownloadingList.remove(docTransfer.itemId + docTransfer.md5)
            // Transport failures leave the transfer in state 5, the same state pauseDownload sets,
            // so it can be resumed later from its partial file.
            if (httpResult.isNetError || httpResult.isNetFail) {

                docTransfer.state = 5
                executor.diskIO()?.execute {
                    dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                }
                executor.mainThread().execute {
                    updateTransferDoc(docTransfer)
                }

                val statusCode = httpResult.httpStatusCode
                // Any 4xx status shows the no-permission toast, so 403 shows it, while 500 falls
                // through to the generic error toast.
                if(statusCode in 400..499) {
                    executor.mainThread().execute {
                        // Only the first toast after a pause is swallowed; clearing the flag lets
                        // later failures show their toast again.
                        if (isPause) { isPause = false; return@execute}
                        showNoAuthToast()
                    }
                }else {
                    executor.mainThread().execute {
                        if (isPause) { isPause = false; return@execute}
                        showFileDownloadErrorToast(httpResult.status)
                    }
                }


            } else {
                // A transport success can still carry an error status in the body. A positive
                // status is treated as failure: state 6, stored as the HTTP status code and shown
                // in the toast.
                val resultStatus = NetWorkHttpResultHelper.getResultStatus(httpResult.result)
                httpResult.httpStatusCode = resultStatus
                if (resultStatus > 0) {
                    docTransfer.state = 6
                    executor.diskIO()?.execute {
                        dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                    }
                    executor.mainThread().execute {
                        updateTransferDoc(docTransfer)
                    }
                    executor.mainThread().execute {
                        if (isPause) { isPause = false; return@execute}
                        showFileDownloadErrorToast(httpResult.httpStatusCode)
                    }
                    // Returns before the success steps, so the transfer keeps its partial progress
                    // and stays in this list.
                    return
                }

                docTransfer.finishTime = System.currentTimeMillis()
                docTransfer.progress = docTransfer.fileSize
                docTransfer.state = 0
                // onPostExecute runs on the main thread, so the list is updated directly here
                // rather than through mainThread().
                updateTransferDoc(docTransfer)
                PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
                LocalBroadcastManager.getInstance(context!!)
                    .sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))

                // Only files whose display name maps to the image type are added to the gallery.
                if (FileData.FileType.File_Image == FileData.getFileType(docTransfer.displayName)) {
                    addImageToGallery(docTransfer.localPath, context)
                }

                executor.diskIO()?.execute {
                    dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                    val fileData: FileData = FileData.fromPath(docTransfer.localPath)
                    fileData.title = docTransfer.displayName
                    // The recent-file record uses the md5 as its id when the transfer has no
                    // mediaId.
                    if (docTransfer.mediaId.isNotEmpty()) {
                        fileData.mediaId = docTransfer.mediaId
                    } else {
                        fileData.mediaId = docTransfer.md5
                    }
                    FileDaoService.getInstance().insertRecentFile(fileData, fileData.mediaId)
                }
            }
        }

    }

    /**
     * Adds a MediaStore row that points at the file path, with the current time as date taken and
     * a fixed JPEG MIME type. The file itself is not copied.
     */
    fun addImageToGallery(filePath: String?, context: Context) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.MediaColumns.DATA, filePath)
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    private fun updateTransferDoc(docTransfer: DocTransfer) {
        if (super.checkLiveData()) return
        var list = super.getTransferList().asLiveData().value!!.data!!
        // Transfers not yet in the list are appended, so their progress still shows.
        if (!list.contains(docTransfer)) {
            list.add(docTransfer)
        }
        // finished downloads move over to the done list
        if(docTransfer.state == 0) {
            super.getTransferList().setValue(Resource.Success(list))
            list.remove(docTransfer)
            RepositoryManager.getInstance().getRepository("DoneTransferRepositoryTag")?.run {
                (this as DoneTransferRepository).addTransferDone(docTransfer)
            }
        }
        super.getTransferList().setValue(Resource.Success(list))
    }

}
