package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMessageExpandViewBinding

/** The "n more" row under a collapsed article message in the history. */
class ArticleHistoryExpandView(context: Context) : LinearLayout(context) {

    val binding: ItemMessageExpandViewBinding = inflate(ItemMessageExpandViewBinding::inflate)

    val contentView: TextView get() = binding.tvExpand
}
