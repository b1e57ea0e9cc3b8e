package com.selnotro.atwork.modules.setting.fragment

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.model.response.MediaUploadResultResponseJson
import com.selnotro.atwork.modules.log.service.LoggerManager
import com.selnotro.atwork.modules.setting.util.DiagnosisLogHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.uiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Date

/**
 * What the diagnosis screens share: the log of the checks (each line stamped and tagged), each
 * check's row (spinner, then a status icon and text) and the upload of the log to the server.
 */
abstract class BasicDiagnosisFragment : BackHandledFragment() {

    /** The dialog shown while the log uploads; null before the screen shows. */
    var progressDialogHelper: ProgressDialogHelper? = null

    /** The lines of this diagnosis' log. */
    val logStringBuilder = StringBuilder()

    /** Checks that have ended (each reported by [updateIvStatus]), and which of them were abnormal. */
    val finishedChecks = ArrayList<Int>()
    val abnormalChecks = ArrayList<Int>()

    /** The tag of this screen's log lines. */
    protected abstract val logTag: String

    /** A new, empty file for this diagnosis' log. */
    protected abstract fun createLogFile(): File

    /** A log line: time, tag and [content]. */
    fun getFormatContent(content: String): String = "${DiagnosisLogHelper.sdf.format(Date())} $logTag $content"

    /** Shows the end of check [check] in its row: the spinner goes, the icon and [text] show. */
    fun updateIvStatus(check: Int, progressBar: ProgressBar, statusView: ImageView, textView: TextView, text: String, statusIsNormal: Boolean) {
        finishedChecks.add(check)
        if (!statusIsNormal) {
            abnormalChecks.add(check)
        }
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.isSelected = statusIsNormal
        statusView.setImageResource(if (statusIsNormal) android.R.drawable.presence_online else android.R.drawable.presence_busy)
        textView.text = text
    }

    public override fun toast(text: String?) {
        super.toast(text)
    }

    /** Writes the log to a file, uploads it and records it with the server; toasts the outcome. */
    protected fun uploadLogs() {
        val helper = progressDialogHelper ?: ProgressDialogHelper(mActivity).also { progressDialogHelper = it }
        helper.show()
        val context = mActivity.applicationContext
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val file = createLogFile()
            val written = DiagnosisLogHelper.writeLogData(logStringBuilder.toString(), file)
            val uploaded = if (written.isSuccess) {
                MediaCenterHttpURLConnectionUtil.getInstance().uploadCommonFile(context, UploadFileParamsMaker.newRequest().setType("file").setFilePath(file.absolutePath))
            } else {
                null
            }
            val response = uploaded?.takeIf { it.isRequestSuccess }?.resultResponse as? MediaUploadResultResponseJson
            if (response == null) {
                withContext(Dispatchers.Main) {
                    progressDialogHelper?.dismiss()
                    toast("上传失败")
                }
                return@launch
            }
            val end = System.currentTimeMillis()
            LoggerManager.postLogSync(response, end - LOG_SPAN_MS, end, object : BaseCallBackNetWorkListener {
                override fun networkFail(errorMsg: NetWorkFailReason?) {
                    uiHandler.post {
                        progressDialogHelper?.dismiss()
                        toast("上传失败")
                    }
                }

                override fun onSuccess() {
                    uiHandler.post {
                        progressDialogHelper?.dismiss()
                        toast("上传成功")
                    }
                }
            })
        }
    }

    companion object {
        /** The span of time an uploaded log covers: 30 days. */
        const val LOG_SPAN_MS = 30L * 24 * 60 * 60 * 1000
    }
}
