/*
 * Shows chat detail features as draggable rows of ChatDetailFeatureInChatDetailItemView, built in
 * code rather than from a layout. The adapter hands its click listener to each row view when the
 * view is created, and each bind refreshes the row from its feature.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.modules.chat.component.ChatDetailFeatureInChatDetailItemView

class ChatDetailFeaturesInChatDetailAdapter(featureList: MutableList<ChatDetailFeature>) :
    BaseQuickAdapter<ChatDetailFeature, ChatDetailFeaturesInChatDetailAdapter.ChatDetailFeatureViewHolder>(
        -1, featureList
    ), DraggableModule {

    /**
     * Copied into row views only at creation, so call setListener before rows exist; rows made
     * earlier keep the previous listener.
     */
    private var listener: ChatDetailFeatureInChatDetailItemView.OnFeatureAdditionalClickListener? = null

    fun setListener(listener: ChatDetailFeatureInChatDetailItemView.OnFeatureAdditionalClickListener?) {
        this.listener = listener
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ChatDetailFeatureViewHolder {
        val view = ChatDetailFeatureInChatDetailItemView(context)
        view.listener = listener
        return ChatDetailFeatureViewHolder(view)
    }


    override fun convert(helper: ChatDetailFeatureViewHolder, item: ChatDetailFeature) {
        helper.featureItemView.refreshItem(item)
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    class ChatDetailFeatureViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        /**
         * Throws ClassCastException if the row view is any other type.
         */
        val featureItemView: ChatDetailFeatureInChatDetailItemView = itemView as ChatDetailFeatureInChatDetailItemView
    }


}
