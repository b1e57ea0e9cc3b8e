/*
 * Shows the open conversation tabs of a chat detail screen as rows that are built in code and can
 * be dragged, through the library's DraggableModule. The layout id -1 means nothing is inflated.
 * onCreateDefViewHolder makes each row view, and convert hands every Tab to that view's
 * refreshItem, so the view does all the drawing.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.modules.chat.component.ChatDetailConversationTabItemView

/**
 *
 * @description 聊天详情开启的会话的 Tab 的 adapter
 *
 */
class ChatDetailConversationTabAdapter(tabList: MutableList<Tab>)
    : BaseQuickAdapter<Tab, ChatDetailConversationTabAdapter.ChatDetailConversationTabViewHolder>(-1, tabList), DraggableModule {


    /**
     * parent and viewType are unused. Every holder gets its own new
     * ChatDetailConversationTabItemView, made with the adapter's context.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ChatDetailConversationTabViewHolder {
        val chatDetailConversationTabItemView = ChatDetailConversationTabItemView(context)
        return ChatDetailConversationTabViewHolder(chatDetailConversationTabItemView)
    }

    override fun convert(chatDetailConversationTabViewHolder: ChatDetailConversationTabViewHolder, item: Tab) {
        chatDetailConversationTabViewHolder.tabItemView.refreshItem(item)
    }

    /**
     * The cast in the holder only works because onCreateDefViewHolder wraps nothing but
     * ChatDetailConversationTabItemView. Any other view would throw ClassCastException here.
     */
    class ChatDetailConversationTabViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var tabItemView = itemView as ChatDetailConversationTabItemView
            private set
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }
}
