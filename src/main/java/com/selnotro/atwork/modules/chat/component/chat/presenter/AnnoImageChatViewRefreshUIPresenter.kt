package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.utils.ImageChatHelper

/**
 * The images of an image-with-comment message, in a grid (up to three a row) in the item's media
 * list, in the message's order; the comment is the item view's own. Taps on an image go to the
 * adapter's item click listener with the image's index in the message.
 */
class AnnoImageChatViewRefreshUIPresenter(private val context: Context, private val annoImageChatView: IAnnoImageChatView) :
    IChatViewRefreshUIPresenter<AnnoImageChatMessage>(annoImageChatView) {

    companion object {
        private const val MAX_COLUMNS = 3
    }

    private var message: AnnoImageChatMessage? = null

    val adapter = AnnoImageAdapter()

    private val layoutManager = GridLayoutManager(context, MAX_COLUMNS)

    init {
        annoImageChatView.mediaContentView().layoutManager = layoutManager
        annoImageChatView.mediaContentView().adapter = adapter
    }

    override fun refreshItemView(chatPostMessage: AnnoImageChatMessage) {
        message = chatPostMessage
        layoutManager.spanCount = chatPostMessage.contentInfos.size.coerceIn(1, MAX_COLUMNS)
        adapter.setNewData(ArrayList(chatPostMessage.contentInfos))
    }

    inner class AnnoImageAdapter : BaseQuickAdapter<AnnoImageChatMessage.ImageContentInfo, AnnoImageItemViewHolder>(R.layout.item_chat_anno_image) {

        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AnnoImageItemViewHolder =
            AnnoImageItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_anno_image, parent, false))

        override fun convert(helper: AnnoImageItemViewHolder, item: AnnoImageChatMessage.ImageContentInfo) {
            ImageChatHelper.initImageContent(item.transformImageChatMessage(message), helper.ivContent)
        }
    }
}
