/*
 * Row view for one app: it shows the app's name and icon and, beneath them, a vertical list of its
 * bundles or widgets. Each setContent call builds a fresh nested adapter, fills it from the app's
 * list and reports taps through the callback.
 */
package com.selnotro.atwork.modules.conversationTab.component

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemConversationTabAddBinding
import com.selnotro.atwork.modules.conversationTab.adapter.ConversationTabBundleOrWidgetRvAdapter
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabItem
import com.selnotro.atwork.utils.ImageCacheHelper

class ConversationTabAppItemView : RelativeLayout {

    private val binding: ItemConversationTabAddBinding = inflate(ItemConversationTabAddBinding::inflate)
    var mAdapter: ConversationTabBundleOrWidgetRvAdapter? = null

    constructor(context: Context) : super(context)

    @SuppressLint("NotifyDataSetChanged")
    fun setContent(item: ConversationTabItem, block: (Int) -> Unit) {
        binding.tvTitle.text = item.app?.appName
        ImageCacheHelper.displayImageByMediaId(item.app?.appIcon, binding.ivHead, ImageCacheHelper.getAppImageOptions())
        // A new adapter on every call, so a reused row does not keep the previous app's entries.
        mAdapter = ConversationTabBundleOrWidgetRvAdapter(mutableListOf())
        binding.rvList.layoutManager = LinearLayoutManager(context)
        binding.rvList.adapter = mAdapter
        // A null app or list reaches setNewInstance as null.
        mAdapter!!.setNewInstance(item.app?.appBundleOrWidgetList?.toMutableList())
        mAdapter!!.notifyDataSetChanged()
        // block receives the tapped position inside the nested list, not the position of this row.
        mAdapter!!.setOnItemClickListener { _, _, position ->
            block(position)
        }
    }
}
