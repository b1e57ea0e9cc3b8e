package com.selnotro.atwork.modules.chat.component.multipart.item.content.commonMedia

import android.content.Context
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMultipartMessageDetailCommonMediaBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView

/** Content of a merged message's item shown as a card: an icon, a title and a line of text. */
abstract class MultipartMessageDetailCommonMediaContentView<T : ChatPostMessage>(context: Context) :
    MultipartMessageDetailBasicContentView<T>(context) {

    val binding: ItemMultipartMessageDetailCommonMediaBinding = inflate(ItemMultipartMessageDetailCommonMediaBinding::inflate)
}
