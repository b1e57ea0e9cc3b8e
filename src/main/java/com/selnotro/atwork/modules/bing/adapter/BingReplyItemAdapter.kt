/*
 * Binds each BingReply in a list to a row that shows the replier's avatar, a readable name, the
 * reply time and a content view chosen by replyBingType. Each reply is decoded from its
 * bingReplyRaw JSON with Gson into the request class for its type. convert passes each item to
 * setReplyData, which fills the header and then rebuilds the content container. File and image
 * replies build and cache a BingAttachment on the reply, and their click handlers check
 * canReceiveImage before opening the file status dialog or the image viewer. Cancelling or
 * deleting a file removes the reply from the shared list, passes the list to pagerAdapter and
 * redraws every row.
 */
package com.selnotro.atwork.modules.bing.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.requestJson.BasicBingReplyReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingOptReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyFileReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyImageReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyTextReq
import com.selnotro.atwork.api.sdk.bing.requestJson.BingReplyVoiceReq
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.component.BingTextItem
import com.selnotro.atwork.modules.bing.component.BingVoiceItemView
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.modules.bing.util.showFileAttachments
import com.selnotro.atwork.modules.bing.util.showOneImageAttachments
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ImageCacheHelper
import com.google.gson.Gson
import com.w6s.ctxApp
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingMediaFollow
import com.w6s.model.bing.BingReply
import java.io.File

/**
 * bingReplyList is the same list handed to the base adapter, so removing a reply from it here
 * changes the rows shown. pagerAdapter may be null, and then a removal only redraws this list.
 */
class BingReplyItemAdapter(
        private val context: Context,
        private val fragmentManager: FragmentManager,
        val pagerAdapter : BingDetailReplyPagerAdapter?,
        val bingReplyList :ArrayList<BingReply>) : BaseQuickAdapter<BingReply, BingReplyItemVH>(bingReplyList) {
    /**
     * Null items are skipped; a null helper still runs the binding, but every view access on it
     * becomes a no-op.
     */
    override fun convert(helper: BingReplyItemVH?, item: BingReply?) {
        item?.let { item ->
            setReplyData(helper, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BingReplyItemVH {
        // Every row uses item_bing_reply_v2 whatever the viewType; attachToRoot is false because
        // the RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_bing_reply_v2, parent, false)
        return BingReplyItemVH(view)
    }

    private fun setReplyData(helper: BingReplyItemVH?, bingReply: BingReply?) {
        bingReply ?: return
        refreshTitleAndAvatar(helper, bingReply)
        showReplyContent(helper, bingReply)
    }

    private fun refreshTitleAndAvatar(helper: BingReplyItemVH?, bingReply: BingReply) {
        helper?.tvReplyTime?.text = TimeUtil.getStringForMillis(bingReply.timestamp, TimeUtil.getTimeFormat8(context))
        // An "opsRead" reply records a read action. Its avatar is a fixed ops icon, and its title
        // is resolved from optUserId in the app's own DOMAIN_ID, with no fallback name and no
        // avatar click handler set.
        if (bingReply.replyBingType == "opsRead") {
            val bingMessageRead = Gson().fromJson(bingReply.bingReplyRaw, BingOptReq::class.java)
            helper?.ivReplyAvatar?.setImageResource(R.mipmap.icon_bing_reply_ops)

            BingManagerV2.INSTANCE.setReadableTitle(SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(helper?.tvReplyTitle)
                    .setUserId(bingMessageRead.optUserId)
                    .setDomainId(AtworkConfig.DOMAIN_ID))
        } else {
            // Every other type shares the BasicBingReplyReq metadata map. A missing user_id or
            // domain_id becomes an empty string rather than null.
            val basicBingReplyReq = Gson().fromJson(bingReply.bingReplyRaw, BasicBingReplyReq::class.java)
            val userId = basicBingReplyReq.metadata["user_id"] as String? ?: ""
            val domainId = basicBingReplyReq.metadata["domain_id"] as String? ?: ""
            // The name from metadata is only passed as the fail name for the readable title lookup
            // below.
            val name = getUserName(basicBingReplyReq)
            ImageCacheHelper.displayImageByMediaId(getUserAvatar(basicBingReplyReq), helper?.ivReplyAvatar, ImageCacheHelper.getMyAccountAvatarOptions())
            BingManagerV2.INSTANCE.setReadableTitle(SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(helper?.tvReplyTitle)
                    .setUserId(userId)
                    .setDomainId(domainId)
                    .setFailName(name))

            // The avatar opens the profile resolved from the metadata's user and domain ids. Empty
            // ids are passed through unchanged; a user not found opens nothing.
            helper?.ivReplyAvatar?.setOnClickListener {
                val userInSync = UserManager.getInstance().queryUserInSyncByUserId(context, userId, domainId) ?: return@setOnClickListener
                context.startActivity(PersonalInfoActivity.getIntent(context, userInSync))
            }
        }
    }

    /**
     * Prefers a non-empty "username", else "my_name", else an empty string. For example,
     * {"username": "", "my_name": "A"} gives "A". The nullable CharSequence cast lets
     * TextUtils.isEmpty treat a missing key as empty.
     */
    private fun getUserName(basicBingReplyReq: BasicBingReplyReq): String {
        return if (!TextUtils.isEmpty(basicBingReplyReq.metadata["username"] as CharSequence?)) {
            basicBingReplyReq.metadata["username"] as String
        } else {
            basicBingReplyReq.metadata["my_name"] as String? ?: ""
        }
    }

    /**
     * Same fallback as getUserName, using "avatar" then "my_avatar"; the result is used as a media
     * id for displayImageByMediaId.
     */
    private fun getUserAvatar(basicBingReplyReq: BasicBingReplyReq): String {
        return if (!TextUtils.isEmpty(basicBingReplyReq.metadata["avatar"] as CharSequence?)) {
            basicBingReplyReq.metadata["avatar"] as String
        } else {
            basicBingReplyReq.metadata["my_avatar"] as String? ?: ""
        }
    }

    private fun showReplyContent(helper: BingReplyItemVH?, bingReply: BingReply) {
        // Rows are recycled, so without clearing the container a reused holder would stack the
        // earlier reply's views under the new content.
        helper?.vReplyContent?.removeAllViews()

        // A read notice shows a fixed "read" text and returns before the type switch, so its raw
        // JSON is never parsed as content.
        if (bingReply.replyBingType == "opsRead") {
            val bingIsReaded = BingTextItem(context)
            bingIsReaded.textContent = ctxApp.getString(R.string.bing_readed)
            helper?.vReplyContent?.addView(bingIsReaded)
            return
        }

        // Any type other than text, file, image or voice leaves the content container empty.
        when (bingReply.replyBingType) {
            "text" -> {
                helper?.vReplyContent?.addView(getReplyTextContent(bingReply))
            }
            "file" -> {
                // Cancel and delete are handled the same way: the reply is removed from the shared
                // list by equality, the pager is told with index 0, and the whole list is redrawn.
                showFileContent(helper, bingReply, object : OnBingAttachmentActionListener {
                    override fun onCancel(view: BingAttachmentView) {
                        bingReplyList.remove(bingReply)
                        pagerAdapter?.onDataObserved(bingReplyList, 0)
                        notifyDataSetChanged()
                    }

                    override fun reUpload(view: BingAttachmentView, attachment: BingAttachment) {
                    }

                    override fun onDelete(view: BingAttachmentView) {
                        bingReplyList.remove(bingReply)
                        pagerAdapter?.onDataObserved(bingReplyList, 0)
                        notifyDataSetChanged()
                    }

                })
            }
            "image" -> {
                showImageContent(helper, bingReply)
            }
            "voice" -> {
                showVoiceContent(helper, bingReply)
            }
        }
    }


    private fun getReplyTextContent(bingReply: BingReply): BingTextItem {
        // Parses the raw JSON as a text request and shows its content in a new text item.
        val bingMessageText = Gson().fromJson(bingReply.bingReplyRaw, BingReplyTextReq::class.java)
        val bingText = BingTextItem(context)
        bingText.textContent = bingMessageText.content
        return bingText
    }

    private fun showFileContent(helper: BingReplyItemVH?, bingReply: BingReply, actionListener: OnBingAttachmentActionListener) {
        val bingMessageFile = Gson().fromJson(bingReply.bingReplyRaw, BingReplyFileReq::class.java)
        // The attachment is built once and cached on the reply, so later binds reuse it and the
        // JSON's media id, name and size are read only on the first bind.
        if (bingReply.bingAttachment == null) {
            bingReply.bingAttachment = BingAttachment().apply {
                fileStatus = FileStatus.NOT_DOWNLOAD
                attachmentMediaId = bingMessageFile.mediaId
                attachmentName = bingMessageFile.name
                attachmentSize = bingMessageFile.size
                canReceiveImage = bingReply.canReceiveImage
            }
        }
        showFileAttachments(
                context,
                helper?.vReplyContent,
                arrayListOf(bingReply.bingAttachment!!),
                actionListener,
                object : OnBingAttachmentItemClickListener {
                    override fun onItemClick(bingMediaFollow: BingMediaFollow, position: Int, bingAttachmentView: BingAttachmentView?) {
                        if (bingMediaFollow is BingAttachment) {
                            // The permission check reads the reply's cached attachment, not the
                            // clicked object. The file branch copies canReceiveImage from the
                            // reply when it builds that attachment.
                            if (!bingReply.bingAttachment!!.canReceiveImage) {
                                AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                                return
                            }

                            //1.判断是否已经下载，本地路径是否存在
                            val filePath = AtWorkDirUtils.getInstance().getFiles(appContext) + bingMediaFollow.title
                            val file = File(filePath)
                            if (file.exists()) {
                                bingMediaFollow.attachmentFileStatus = FileStatus.DOWNLOADED
                                bingMediaFollow.attachmentLocalPath = filePath
                            }

                            //2.显示文件状态fragement
                            showFileStatusFragmentInAttach("", bingMediaFollow, bingAttachmentView)
                        }
                    }
                }
        )
    }

    /**
     * 打开图片预览
     */
    internal fun showImageSwitchFragmentInAttach(bingAttachment: BingAttachment) {
        // ImageSwitchInChatActivity reads the static sImageChatMessageList, so the list is rebuilt
        // first to hold only this attachment.
        refreshImageAttachList(bingAttachment)

        // The list holds only the entry whose deliveryId was copied from this keyId, so the loop
        // stops at position 0, and that index goes out as "image_count".
        var position = 0
        for (chatMessage in ImageSwitchInChatActivity.sImageChatMessageList) {
            if (bingAttachment.keyId == chatMessage.deliveryId) {
                break
            }

            position++
        }
        val intent = Intent().apply {
            putExtra("image_count", position)
            setClass(context, ImageSwitchInChatActivity::class.java)
            putExtra("DATA_BING_ID", bingAttachment.attachmentId)
        }
        context.startActivity(intent)
    }

    private fun refreshImageAttachList(bingAttachment: BingAttachment) {
        // Clearing the shared static list drops whatever entries were placed there before this
        // call.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        val message = ImageChatMessage().apply {
            mBodyType = BodyType.Image
            deliveryId = bingAttachment.keyId
            mediaId = bingAttachment.attachmentMediaId
            isGif = bingAttachment.isGifType
        }
        ImageSwitchInChatActivity.sImageChatMessageList.add(message)
    }

    /**
     * 显示文件状态框
     * @param sessionId 会话id
     * @param fileStatusInfo 消息数据对象
     */
    internal fun showFileStatusFragmentInAttach(sessionId: String, fileStatusInfo: BingAttachment, bingAttachmentView: BingAttachmentView?) {
        // When the dialog's update callback reports a path that exists on disk, the row's
        // attachment view is switched to its downloaded state; a null view is skipped.
        CommonFileStatusFragment().apply {
            initBundle(sessionId, fileStatusInfo)
            setUpdateFileDataListener { result ->
                if (File(result.path).exists()) {
                    bingAttachmentView?.setAsDownloaded()
                }
            }
        }.show(fragmentManager, "FILE_DIALOG")

    }

    private fun showImageContent(helper: BingReplyItemVH?, bingReply: BingReply) {
        val bingMessageImage = Gson().fromJson(bingReply.bingReplyRaw, BingReplyImageReq::class.java)

        // Image attachments carry only the media id, with no name or size, and are also cached on
        // the reply after the first bind.
        if (bingReply.bingAttachment == null) {
            bingReply.bingAttachment = BingAttachment().apply {
                fileStatus = FileStatus.NOT_DOWNLOAD
                attachmentMediaId = bingMessageImage.mediaId
                canReceiveImage = bingReply.canReceiveImage
            }
        }


        showOneImageAttachments(
                context,
                helper?.vReplyContent,
                bingReply.bingAttachment!!,
                object : OnBingAttachmentItemClickListener {
                    override fun onItemClick(bingMediaFollow: BingMediaFollow, position: Int, bingAttachmentView: BingAttachmentView?) {
                        if (bingMediaFollow is BingAttachment) {
                            // The same permission check as for files: without it, a toast is shown
                            // and the viewer is not opened.
                            if (!bingReply.bingAttachment!!.canReceiveImage) {
                                AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                                return
                            }

                            showImageSwitchFragmentInAttach(bingMediaFollow)
                        }
                    }

                })
    }

    private fun showVoiceContent(helper: BingReplyItemVH?, bingReply: BingReply) {
        // Voice replies are gated by the reply's canReceiveImage flag. Without permission, a
        // placeholder icon is shown and the JSON is never parsed.
        if (!bingReply.canReceiveImage) {
            val iv = ImageView(context)
            iv.setImageResource(R.mipmap.icon_no_image_permission)
            helper?.vReplyContent?.addView(iv)
            return
        }

        val bingMessageVoice = Gson().fromJson(bingReply.bingReplyRaw, BingReplyVoiceReq::class.java)
        val itemView = BingVoiceItemView(context)
        // A null replyId is passed as an empty string, together with the duration and media id
        // from the voice request.
        itemView.setBingVoiceDuration(bingMessageVoice.duration, bingReply.replyId ?: "", bingMessageVoice.mediaId)

        helper?.vReplyContent?.addView(itemView)
    }

}
