/*
 * A dialog fragment whose view is built in code, so initBundle must put a FileStatusInfo into the
 * arguments before the view is created. refreshUI picks the status text and the button from
 * whether the file exists at its path and from fileStatus. A click either opens the local file
 * through FileOpenRouter or starts download(). download() runs on a cached pool shared by all
 * instances, posts its outcome through uiHandler, updates the same FileStatusInfo and then tells
 * the listener.
 */
package com.selnotro.atwork.modules.file.fragement

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.modules.file.FileOpenRouter
import com.w6s.uiHandler
import java.io.File
import java.util.concurrent.Executors

/**
 * A file with its download state: downloads it (from its media id) when it is not on the device,
 * opens it when it is, and tells the listener when its file data changed.
 */
open class CommonFileStatusFragment : DialogFragment() {

    companion object {
        private const val KEY_SESSION_ID = "KEY_SESSION_ID"
        private const val KEY_FILE_STATUS_INFO = "KEY_FILE_STATUS_INFO"
        /**
         * Cached pool, so several downloads can run at once, each on its own thread.
         */
        private val executor = Executors.newCachedThreadPool()
    }

    /**
     * Called only after a download succeeds, with the updated info.
     */
    private var updateFileDataListener: ((FileStatusInfo) -> Unit)? = null

    private lateinit var fileStatusInfo: FileStatusInfo
    private lateinit var tvStatus: TextView
    private lateinit var btnAction: Button

    fun initBundle(sessionId: String?, fileStatusInfo: FileStatusInfo) {
        arguments = Bundle().apply {
            putString(KEY_SESSION_ID, sessionId)
            putParcelable(KEY_FILE_STATUS_INFO, fileStatusInfo)
        }
    }

    fun setUpdateFileDataListener(listener: (FileStatusInfo) -> Unit) {
        updateFileDataListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws when initBundle was not called first.
        fileStatusInfo = requireArguments().getParcelable(KEY_FILE_STATUS_INFO)!!
        val context = requireContext()
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(context).apply { text = fileStatusInfo.name })
        layout.addView(TextView(context).apply { text = Formatter.formatFileSize(context, fileStatusInfo.size) })
        tvStatus = TextView(context)
        layout.addView(tvStatus)
        btnAction = Button(context)
        layout.addView(btnAction)
        btnAction.setOnClickListener { onActionClick() }
        refreshUI()
        return layout
    }

    /**
     * Goes by the file existing at path, not by fileStatus, so a file marked DOWNLOADED but since
     * deleted offers download again.
     */
    private fun isOnDevice(): Boolean = !fileStatusInfo.path.isNullOrEmpty() && File(fileStatusInfo.path).exists()

    private fun refreshUI() {
        if (isOnDevice()) {
            tvStatus.text = ""
            btnAction.setText(R.string.open)
            btnAction.isEnabled = true
        } else {
            tvStatus.text = if (FileStatus.DOWNLOAD_FAIL == fileStatusInfo.fileStatus) getString(R.string.download_fail) else ""
            btnAction.setText(R.string.download)
            // Disabled while a download runs, so a second tap can't start another; after a failure
            // it is enabled again.
            btnAction.isEnabled = FileStatus.DOWNLOADING != fileStatusInfo.fileStatus
        }
    }

    private fun onActionClick() {
        if (isOnDevice()) {
            FileOpenRouter.routePreviewLocal(requireActivity(), fileStatusInfo.path)
            return
        }
        download()
    }

    /** Downloads the media into the login user's files folder under the file's name. */
    private fun download() {
        // With an empty path and a name like "docs/a.pdf", File(name).name gives "a.pdf", so the
        // file lands directly in the files folder.
        val path = fileStatusInfo.path.takeUnless { it.isNullOrEmpty() }
            ?: File(AtWorkDirUtils.getInstance().getFiles(requireContext()), File(fileStatusInfo.name).name).path
        // Set before refreshUI so the button is disabled at once.
        fileStatusInfo.fileStatus = FileStatus.DOWNLOADING
        refreshUI()
        // The callback updates the object this download started with, even if onCreateView later
        // assigns fileStatusInfo again.
        val info = fileStatusInfo
        executor.execute {
            val result = MediaCenterNetManager.syncDownloadFile(info.mediaId, info.keyId, path)
            uiHandler.post {
                // Success needs both a network success and the file actually existing at path.
                if (result.isNetSuccess && File(path).exists()) {
                    info.path = path
                    info.size = File(path).length()
                    info.fileStatus = FileStatus.DOWNLOADED
                    updateFileDataListener?.invoke(info)
                } else {
                    info.fileStatus = FileStatus.DOWNLOAD_FAIL
                }
                // The info and listener are updated even when the fragment is gone; only the views
                // are skipped.
                if (isAdded) refreshUI()
            }
        }
    }
}
