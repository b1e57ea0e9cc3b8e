/*
 * Shows one image attachment of a reply as a row. setBingAttachmentView records the attachment id
 * and routes row clicks to the item-click listener. It loads the image, or a placeholder when the
 * user has no permission to receive images, and then picks a visibility mode from the file status.
 * Each mode helper sets all five status views: the progress bar, the percent text, the status
 * text, the re-upload label and the delete icon. So the last mode applied fully defines what is
 * shown, and binding again refreshes progress or status.
 */
package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemBingReplyImageBinding
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.model.bing.BingAttachment

class BingReplyImageItem(context: Context, listener: OnBingAttachmentActionListener?, val clickListener: OnBingAttachmentItemClickListener?) : LinearLayout(context) {

    private val binding = inflate(ItemBingReplyImageBinding::inflate)
    /**
     * Set from the attachment id on every bind; it is lateinit, so reading it before the first
     * setBingAttachmentView call throws.
     */
    lateinit var bingViewId: String

    init {
        binding.apply {
            tvFailedUploadInfo.setOnClickListener {
            }
            ivDelete.setOnClickListener {
            }

        }
    }

    fun setBingAttachmentView(bingAttachment: BingAttachment) {

        bingViewId = bingAttachment.attachmentId
        // Each bind replaces the row click handler, so a click always reports the attachment from
        // the latest bind, with position 0 and a null extra argument.
        setOnClickListener { clickListener?.onItemClick(bingAttachment, 0, null) }
        // Without receive permission the remote image is never requested; only the local
        // placeholder resource is set.
        if (bingAttachment.canReceiveImage) {
            ImageCacheHelper.displayImageByMediaId(bingAttachment.attachmentMediaId, binding.ivReplyImage, ImageCacheHelper.getImageOptions())
        } else {
            binding.ivReplyImage.setImageResource(R.mipmap.icon_no_image_permission)
        }


        // A status outside these four hits the empty branch and keeps whatever visibility the
        // previous bind left, which matters when a row is reused for another attachment.
        when (bingAttachment.attachmentFileStatus) {
            FileStatus.SENDED -> {
                // 上传完成
                setMediaAttachCompleteMode()
            }
            FileStatus.SENDING -> {
                setMediaAttachUploadingMode()
                // The same text view carries the failure message in the fail state; while
                // uploading it shows the cancel label instead.
                binding.tvFailedUploadInfo.setText(R.string.cancel)

                // The same value feeds the bar and the label: an uploadProgress of 42 sets bar
                // progress 42 and the text "42%".
                binding.pbProgress.progress = bingAttachment.uploadProgress
                binding.tvProgress.text = "${bingAttachment.uploadProgress}%"
            }
            FileStatus.SEND_FAIL -> {
                setMediaAttachUploadFailMode()
                binding.tvFailedUploadInfo.setText(R.string.fail_upload)
            }
            FileStatus.NOT_DOWNLOAD -> {
                // This status hides every status view, leaving only the image and no delete icon.
                setMediaAttachmentReceivedMode()
            }
            else -> {}
        }
    }

    private fun setMediaAttachCompleteMode() {
        binding.pbProgress.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
        binding.tvFailedUploadInfo.visibility = View.GONE
        binding.tvReUpload.visibility = View.GONE
        binding.ivDelete.visibility = View.VISIBLE
    }

    private fun setMediaAttachUploadingMode() {
        binding.pbProgress.visibility = View.VISIBLE
        binding.tvProgress.visibility = View.VISIBLE
        binding.tvFailedUploadInfo.visibility = View.VISIBLE
        binding.tvReUpload.visibility = View.GONE
        binding.ivDelete.visibility = View.GONE
    }

    private fun setMediaAttachUploadFailMode() {
        binding.tvFailedUploadInfo.visibility = View.VISIBLE
        binding.tvReUpload.visibility = View.VISIBLE
        // In the fail state the re-upload label replaces the delete icon, and progress is hidden.
        binding.ivDelete.visibility = View.GONE
        binding.pbProgress.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
    }

    private fun setMediaAttachmentReceivedMode() {
        binding.tvFailedUploadInfo.visibility = View.GONE
        binding.tvReUpload.visibility = View.GONE
        binding.ivDelete.visibility = View.GONE
        binding.pbProgress.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
    }
}
