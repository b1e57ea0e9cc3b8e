/*
 * Shows an image message in the history list and opens ImageSwitchInChatActivity when tapped.
 * Before launching, it resets the activity's static sImageChatMessageList, which is shared state.
 * That list must be filled before startActivity is called. The position of the tapped message in
 * that list travels in the intent.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMessageHistoryImageViewBinding
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ImageChatHelper
import com.w6s.ctxApp

class ImageHistoryItemView : BasicHistoryItemView {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val binding: ItemMessageHistoryImageViewBinding = inflate(ItemMessageHistoryImageViewBinding::inflate)

    override fun getTimeView(): TextView {
        return binding.tvTime
    }

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)

        if(message is ImageChatMessage) {
            // ImageChatHelper fills the thumbnail, and the click listener is set only for an
            // ImageChatMessage.
            ImageChatHelper.initImageContent(message, binding.ivImage)

            binding.vRoot.setOnClickListener {
                showImageSwitchFragment(context, message)
            }
        }

    }

    private fun showImageSwitchFragment(context: Context, message: ChatPostMessage) {
        refreshImageChatMessageList(message)

        // A fresh Session of type User goes into the intent; no existing conversation is looked
        // up.
        val session = Session()
        session.type = SessionType.User

        // After the reset below, the list holds only this message, so for an ImageChatMessage the
        // index is 0.
        val index = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(message)

        val intent = Intent()
        intent.putExtra("image_count", index)
        intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        intent.putExtra("session", session)

        context.startActivity(intent)
    }

    private fun refreshImageChatMessageList(message: ChatPostMessage) {
        // Clearing drops any list left by an earlier tap, so the list holds only entries for this
        // message.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        if (message is ImageChatMessage || message is FileTransferChatMessage) {
            if (message is FileTransferChatMessage) {
                if (message.isGifType() || message.isStaticImgType()) {
                    ImageSwitchInChatActivity.sImageChatMessageList.add(message)
                }
            }
            ImageSwitchInChatActivity.sImageChatMessageList.add(message)
        }
        // Sorted newest first, because the comparison puts the right-hand delivery time before the
        // left-hand one.
        ImageSwitchInChatActivity.sImageChatMessageList.sortWith { lhs, rhs -> //消息按照时间是降序的
         TimeUtil.compareTo(rhs.deliveryTime, lhs.deliveryTime) }
    }

    companion object

}
