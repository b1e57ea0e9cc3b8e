package com.selnotro.atwork.modules.common.fragment

import android.content.Intent
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.support.BackHandledFragment
import java.util.UUID

/**
 * A screen that lets the user pick one image as an avatar (or icon): the picked image is
 * uploaded to the media center and its media id handed to [changeAvatar]. While it uploads,
 * [updatingHelper] shows [getUploadingTip]; a failed upload toasts [getUploadFailTip].
 */
abstract class ChangeAvatarFragment : BackHandledFragment() {

    /** The progress shown while the picked image uploads; null when none is showing. */
    protected var updatingHelper: ProgressDialogHelper? = null

    /** The local path of the image last picked. */
    protected var cropOutputPath: String? = null

    /** The uploaded image's media id (null or empty when the upload gave none). */
    abstract fun changeAvatar(mediaId: String?)

    abstract fun getUploadFailTip(): String

    abstract fun getUploadingTip(): String

    /** Opens the image picker for one image. */
    fun startChangeAvatar() {
        val intent = MediaSelectActivity.getIntent(requireContext())
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)
        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.mMaxSelectCount = 1
        val request = ChooseMediasRequest()
        request.mFileLimit = fileLimit
        intent.putExtra("data_choose_image_request", request)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_PICK_AVATAR)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_PICK_AVATAR != requestCode || RESULT_MEDIA_SELECTED != resultCode || data == null) return
        @Suppress("DEPRECATION")
        val selected: MediaSelectedResponseJson = data.getParcelableExtra("data_select_imgs") ?: return
        if (FileUtil.isEmptySize(selected.imageURL)) return
        val path = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(selected.imageURL, false)
        cropOutputPath = path
        upload(path)
    }

    private fun upload(path: String) {
        val helper = ProgressDialogHelper(activity)
        updatingHelper = helper
        helper.show(getUploadingTip())

        val messageId = UUID.randomUUID().toString()
        MediaCenterNetManager.addMediaUploadListener(object : MediaCenterNetManager.MediaUploadListener {
            override fun getMsgId(): String = messageId

            override fun getType(): MediaCenterNetManager.UploadType = MediaCenterNetManager.UploadType.COMMON_FILE

            override fun uploadSuccess(mediaInfo: String?) {
                MediaCenterNetManager.removeMediaUploadListener(this)
                if (isAdded) changeAvatar(mediaInfo)
            }

            override fun uploadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) {
                MediaCenterNetManager.removeMediaUploadListener(this)
                dismissUpdatingHelper()
                if (getUploadFailTip().isNotEmpty()) AtworkToast.showToast(getUploadFailTip())
            }

            override fun uploadProgress(progress: Double) {}
        })
        val params = UploadFileParamsMaker.newRequest().setType(MediaCenterNetManager.COMMON_FILE).setMsgId(messageId).setFilePath(path)
        MediaCenterNetManager.uploadFile(activity, params)
    }

    /** Closes the upload progress, if it shows. */
    protected fun dismissUpdatingHelper() {
        updatingHelper?.dismiss()
        updatingHelper = null
    }

    companion object {
        private const val REQUEST_PICK_AVATAR = 0x31
        /** The picker's result code for a chosen image. */
        private const val RESULT_MEDIA_SELECTED = MediaSelectActivity.RESULT_SINGLE_SELECT
    }
}
