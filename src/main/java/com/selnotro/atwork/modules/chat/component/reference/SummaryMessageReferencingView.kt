package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ComponentMessageReferencingTextBinding
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A quoted message shown as its author's name above one line summing it up. */
abstract class SummaryMessageReferencingView<T : ChatPostMessage>(context: Context) : RefreshReferencingBasicView<T>(context) {

    val binding = inflate(ComponentMessageReferencingTextBinding::inflate)

    override fun getReferencingAuthorView() = binding.tvTitle

    abstract fun summaryOf(message: T): String

    override fun refreshUI(message: T) {
        super.refreshUI(message)
        binding.tvContent.text = summaryOf(message)
    }
}
