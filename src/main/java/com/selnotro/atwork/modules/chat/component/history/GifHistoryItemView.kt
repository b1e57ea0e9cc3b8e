/*
 * Shows a GIF image message in the history list. The base class sets the time, and the image
 * itself is handed to ImageChatHelper.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMessageHistoryGifViewBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.utils.ImageChatHelper

class GifHistoryItemView : BasicHistoryItemView {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val binding: ItemMessageHistoryGifViewBinding = inflate(ItemMessageHistoryGifViewBinding::inflate)

    override fun getTimeView(): TextView {
        return binding.tvTime
    }

    override fun refreshView(fragment: Fragment, message: ChatPostMessage, app: AppBundles?) {
        super.refreshView(fragment, message, app)

        if(message is ImageChatMessage) {
            // The helper receives both the GIF view and its tag view. Messages of other types
            // leave these views untouched, and this view sets no click action.
            ImageChatHelper.showGif(context, binding.ivGif, binding.ivTagGif, message)
        }

    }

    companion object

}
