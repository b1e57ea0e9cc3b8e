/*
 * Receives upload callbacks for a custom-entry icon and writes the outcome back into the fragment
 * that started the upload. Each terminal callback first unregisters itself from
 * MediaCenterNetManager. It then updates the fragment's icon fields, refreshes the icon and closes
 * the fragment's progress dialog.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager.MediaUploadListener
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager.UploadType

class UploadFileMediaUploadListener(private val messageId: String, private val fragment: DiscussionAddOrModifyCustomEntryFragment) : MediaUploadListener {
    /**
     * 获取当前消息的id
     *
     * @return id
     */
    override fun getMsgId(): String {
        return messageId
    }

    /**
     * 上传成功回调
     */
    override fun uploadSuccess(mediaInfo: String) {
        // Unregistering first stops later callbacks for this message id from reaching the
        // fragment.
        MediaCenterNetManager.removeMediaUploadListener(this)

        fragment.iconMediaUploading = false
        // The returned media info becomes the icon's media id, and the save state is re-checked
        // against it.
        fragment.iconMediaId = mediaInfo
        fragment.refreshSaveBtnStatus()
        fragment.refreshIconImg()

        fragment.progressDialogHelper.dismiss()
    }

    /**
     * 上传失败回调
     *
     * @param errorMsg 错误消息
     */
    override fun uploadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) {
        MediaCenterNetManager.removeMediaUploadListener(this)

        //错误码不为 -99 时提示上传失败
        if (errorCode != MediaCenterNetManager.ERROR_CODE_BROKEN) {
            AtworkToast.showResToast(R.string.upload_file_error)
            MediaCenterNetManager.removeUploadFailList(msgId)
        }

        // The local path is cleared so refreshIconImg shows no chosen image; unlike on success,
        // the save state is not refreshed here.
        fragment.iconImagePath = null
        fragment.iconMediaUploading = false
        fragment.refreshIconImg()

        fragment.progressDialogHelper.dismiss()
    }

    /**
     * 获取上传类型, 用于MediaCenterNetManager进行区分
     */
    override fun getType(): UploadType {
        return UploadType.COMMON_FILE
    }

    override fun uploadProgress(progress: Double) {}
}
