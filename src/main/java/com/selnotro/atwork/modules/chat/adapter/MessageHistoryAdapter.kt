/*
 * Lists chat messages in a history view, with one item view class per kind of message.
 * getDefItemViewType maps each message to a TYPE_ constant, and onCreateDefViewHolder turns that
 * constant into the matching BasicHistoryItemView subclass. convert then hands the fragment, the
 * message and the optional AppBundles to that view's refreshView. Images are split into GIF and
 * still types by isGif, and any message that matches none of the listed classes ends up in a
 * NoDataView.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.UnknownChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.component.history.ArticleHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.BasicHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.FileHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.GifHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.ImageHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.MicroVideoHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.NoDataView
import com.selnotro.atwork.modules.chat.component.history.RichTextHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.TextHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.VoiceHistoryItemView

class MessageHistoryAdapter(private val fragment: Fragment, dataList: List<ChatPostMessage>, private val app: AppBundles?) :
    BaseQuickAdapter<ChatPostMessage, MessageHistoryItemViewHolder>(dataList) {

    var shouldLoadMore = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MessageHistoryItemViewHolder {

        // Unlisted types, including the -1 from getDefItemViewType, get a NoDataView, the same as
        // TYPE_UNKNOWN.
        val messageItemView: BasicHistoryItemView = when (viewType) {
            TYPE_ARTICLE -> ArticleHistoryItemView(mContext)
            TYPE_FILE -> FileHistoryItemView(mContext)
            TYPE_GIF -> GifHistoryItemView(mContext)
            TYPE_IMAGE -> ImageHistoryItemView(mContext)
            TYPE_MICRO_VIDEO -> MicroVideoHistoryItemView(mContext)
            TYPE_TEXT -> TextHistoryItemView(mContext)
            TYPE_VOICE -> VoiceHistoryItemView(mContext)
            TYPE_RICH_TEXT -> RichTextHistoryItemView(mContext)
            TYPE_UNKNOWN -> NoDataView(mContext)
            else -> NoDataView(mContext)
        }

        return MessageHistoryItemViewHolder(messageItemView)
    }

    override fun getDefItemViewType(position: Int): Int {
        // A null item matches no branch below and falls through to -1.
        val chatPostMessage: ChatPostMessage? = getItem(position)
        // The branches are checked top to bottom with is, so a message that belongs to more than
        // one listed class takes the first branch that matches.
        when(chatPostMessage){
            is UnknownChatMessage ->{
                return TYPE_UNKNOWN
            }
            is ArticleChatMessage -> return TYPE_ARTICLE
            is FileTransferChatMessage -> return TYPE_FILE
            is ImageChatMessage -> {
                // GIFs and still images get separate view types, so a recycled holder is only
                // reused for the same kind of image.
                return if(chatPostMessage.isGif){
                    TYPE_GIF
                }else {
                    TYPE_IMAGE
                }
            }
            is MicroVideoChatMessage -> return TYPE_MICRO_VIDEO
            is VoiceChatMessage -> return TYPE_VOICE
            is TextChatMessage -> return TYPE_TEXT
            is RichTextChatMessage -> return TYPE_RICH_TEXT

        }

        return -1
    }

    /**
     * app may be null and is passed through unchanged to the item view.
     */
    override fun convert(helper: MessageHistoryItemViewHolder, item: ChatPostMessage) {
        helper.messageItemView.refreshView(fragment, item, app)
    }

    /**
     * View type codes 0 to 8, one per item view class. They must stay distinct from each other and
     * from -1, which marks an unmatched message.
     */
    companion object {
        const val TYPE_ARTICLE = 0x0000
        const val TYPE_FILE = 0x0001
        const val TYPE_GIF = 0x0002
        const val TYPE_IMAGE = 0x0003
        const val TYPE_MICRO_VIDEO = 0x0004
        const val TYPE_TEXT = 0x0005
        const val TYPE_VOICE = 0x0006
        const val TYPE_RICH_TEXT = 0x0007
        const val TYPE_UNKNOWN = 0x0008

    }


}
