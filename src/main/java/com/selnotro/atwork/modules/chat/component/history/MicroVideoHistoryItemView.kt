/*
 * Fills a short video's row in the message history: the base refresh runs first, then the
 * thumbnail is decoded from the byte array the message carries.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMessageHistoryMicroVideoViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage

/** History row of a short video: its thumbnail and time. */
class MicroVideoHistoryItemView : BasicHistoryItemView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val binding: ItemMessageHistoryMicroVideoViewBinding = inflate(ItemMessageHistoryMicroVideoViewBinding::inflate)

    override fun getTimeView(): TextView = binding.tvTime

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)
        // Other message types keep whatever thumbnail was shown before.
        if (message !is MicroVideoChatMessage) return

        // Null or empty bytes, or bytes BitmapFactory cannot decode, give a null bitmap, which
        // clears the image.
        val thumbnail = message.thumbnails?.takeIf { it.isNotEmpty() }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        binding.ivVideoThumbnail.setImageBitmap(thumbnail)
    }
}
