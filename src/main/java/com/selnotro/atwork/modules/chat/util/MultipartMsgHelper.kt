package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.google.gson.Gson
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.fragment.MergedMessages
import java.io.File

/** The file that holds the messages a merged (multipart) message carries. */
object MultipartMsgHelper {

    interface OnMessageFileUploadedListener {
        fun onSuccess(multipartChatMessage: MultipartChatMessage)
        fun onError(errorCode: Int, errorMsg: String)
    }

    /**
     * Uploads the merged messages (a JSON array of the messages as sent) and keeps the uploaded
     * file's media id in the message's file id; a message that has its file already is done at
     * once. [listener] hears the end on the main thread.
     */
    @JvmStatic
    fun doUploadMultiPartFile(context: Context, message: MultipartChatMessage, sourceSession: Session?, listener: OnMessageFileUploadedListener) {
        if (message.mFileId.isNotEmpty()) {
            listener.onSuccess(message)
            return
        }
        val file = writeMessagesFile(context, message)
        val msgId = message.deliveryId
        MediaCenterNetManager.addMediaUploadListener(object : MediaCenterNetManager.MediaUploadListener {
            override fun getMsgId(): String = msgId

            override fun uploadSuccess(mediaInfo: String) {
                MediaCenterNetManager.removeMediaUploadListener(this)
                file.delete()
                message.mFileId = mediaInfo
                listener.onSuccess(message)
            }

            override fun uploadFailed(errorCode: Int, errorMsg: String, doRefreshView: Boolean) {
                MediaCenterNetManager.removeMediaUploadListener(this)
                file.delete()
                listener.onError(errorCode, errorMsg)
            }

            override fun uploadProgress(progress: Double) {}
        })
        MediaCenterNetManager.uploadFile(
            context,
            UploadFileParamsMaker.newRequest()
                .setType(MediaCenterNetManager.COMMON_FILE)
                .setMsgId(msgId)
                .setFilePath(file.absolutePath)
                .setNeedCheckSum(false)
        )
    }

    /**
     * The merged messages read back from the message's uploaded file; none when it can't be
     * downloaded. Blocks: call it off the main thread.
     */
    @JvmStatic
    fun queryMessagesSync(context: Context, message: MultipartChatMessage): List<ChatPostMessage> {
        val file = File(File(context.cacheDir, "multipart").apply { mkdirs() }, "${message.mFileId}.json")
        if (!MediaCenterNetManager.syncDownloadFile(message.mFileId, message.mFileId, file.path).isNetSuccess) return emptyList()
        return MergedMessages.parse(file.readText()).also { file.delete() }
    }

    private fun writeMessagesFile(context: Context, message: MultipartChatMessage): File {
        val dir = File(context.cacheDir, "multipart").apply { mkdirs() }
        val file = File(dir, "${message.deliveryId}.json")
        file.writeText(Gson().toJson(message.mMsgList.map { it.toConvention() }))
        return file
    }
}
