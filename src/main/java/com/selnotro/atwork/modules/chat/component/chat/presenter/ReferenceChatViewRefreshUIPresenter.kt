/*
 * Shows a quoted message as the first child of a chat bubble's LinearLayout parent. View holders
 * are cached per referencing UI type in a MessageReferencingHolderHolder kept in the parent's tag.
 * A recycled parent therefore reuses one holder per type, and refreshUI only switches which holder
 * is visible. When the message quotes nothing, every cached holder is hidden and the parent's
 * width and click handler are reset.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinDrawable
import com.velbevan.workplus.ui.component.R.color
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.chat.component.chat.definition.IReferenceChatView
import com.selnotro.atwork.modules.chat.component.reference.IRefreshReferencingView
import com.selnotro.atwork.modules.chat.component.reference.MessageReferencingHolder
import com.selnotro.atwork.modules.chat.component.reference.MessageReferencingHolderHolder
import com.selnotro.atwork.modules.chat.component.reference.generateMessageReferencingViewHolder
import com.selnotro.atwork.modules.chat.component.reference.getMessageReferencingUIType
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener

class ReferenceChatViewRefreshUIPresenter(private val referenceChatView: IReferenceChatView) {

    /**
     * Both listeners are optional, and the click lambda reads them at tap time, not when refreshUI
     * runs, so they can be assigned later.
     */
    var chatItemClickListener: ChatItemClickListener? = null
    var onSelectClickHandler: (() -> Boolean)? = null

    fun refreshUI(message: ChatPostMessage) {
        // If the parent is not a LinearLayout, the whole refresh does nothing.
        val referenceChatParentView = referenceChatView.referenceChatParentView as? LinearLayout ?: return
        val referencingMessage = message.referencingMessage as? ChatPostMessage
        if (null == referencingMessage) {
            // The holder list is null when this parent has never shown a quote. In that case
            // nothing changes, not even the width or the click listener.
            val holders =  findCacheCoreRefreshReferencingViewHolders(referenceChatParentView)
            if (null != holders) {
                holders.forEach {
                    it.apply {
                        vRoot.visibility = View.GONE
                    }
                }
                val parentLayoutParams = referenceChatParentView.layoutParams as ViewGroup.LayoutParams
                parentLayoutParams.width = getRevertReferenceParentViewWidth(message)
                referenceChatParentView.layoutParams = parentLayoutParams

                // Without a quote, taps go to the view's own parent-click handler instead of to
                // chatItemClickListener.
                referenceChatParentView.setOnClickListener {
                    referenceChatView.onReferenceChatParentViewClick()
                }
            }
            return
        }

        val refreshReferencingView = fetchCoreRefreshReferencingView(referenceChatParentView, referencingMessage)
        val rootLayoutParams = refreshReferencingView.vRoot.layoutParams as ViewGroup.LayoutParams
        // Every shown quote gets a fixed width of getDp2px(250f), while the no-quote path reverts
        // the parent to WRAP_CONTENT.
        rootLayoutParams.width = getDp2px(250f)
        refreshReferencingView.vRoot.layoutParams = rootLayoutParams

        referenceChatParentView.setOnClickListener {
            // If onSelectClickHandler returns true, it consumes the tap; if it is null or returns
            // false, referenceClick runs.
            val handle = onSelectClickHandler?.invoke() ?: false
            if (true != handle) {
                chatItemClickListener?.referenceClick(message)
            }
        }

        val vCore = refreshReferencingView.vCore
        (vCore as? IRefreshReferencingView<ChatPostMessage>)?.refreshUI(referencingMessage)

        // The divider color depends on who sent the outer message: skin_color_bbc2c5 for your own
        // messages, skin_secondary for others.
        refreshReferencingView.vDivider.background = if (message.isFromSelf) {
            color.skin_color_bbc2c5.toSkinDrawable(refreshReferencingView.vDivider.context)
        } else {
            com.velbevan.workplus.resources.skin.R.color.skin_secondary.toSkinDrawable(refreshReferencingView.vDivider.context)
        }

        // The fetched holder is already registered, so this list is non-null here, and only that
        // holder stays visible while the holders for other types are hidden.
        val holders = findCacheCoreRefreshReferencingViewHolders(referenceChatParentView)
        if (null != holders) {

            holders.forEach {
                it.apply {
                    vRoot.visibility = if (it == refreshReferencingView) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * On a cache miss, this builds a holder for the message's UI type, inserts its root at index 0
     * of the parent and records it under that type. Later binds of the same type reuse it instead
     * of adding more children.
     */
    private fun fetchCoreRefreshReferencingView(referenceParentView: LinearLayout, referencingMessage: ChatPostMessage): MessageReferencingHolder {
        val refreshReferencingVHOfCache = findCacheCoreRefreshReferencingViewHolder(referenceParentView, referencingMessage)

        if (null != refreshReferencingVHOfCache) {
            return refreshReferencingVHOfCache
        }

        val refreshReferencingVH: MessageReferencingHolder = generateMessageReferencingViewHolder(referenceParentView.context, referencingMessage)
        referenceParentView.addView(refreshReferencingVH.vRoot, 0)


        // The tag container is created on first use. holderMap is then dereferenced with !!, which
        // throws if it is null.
        val messageRefreshReferencingViewHolderHolder = referenceParentView.tag as? MessageReferencingHolderHolder ?: let {
            val newOne = MessageReferencingHolderHolder()
            referenceParentView.tag = newOne
            newOne
        }
        messageRefreshReferencingViewHolderHolder.holderMap!![getMessageReferencingUIType(referencingMessage)] = refreshReferencingVH

        return refreshReferencingVH
    }

    /**
     * Returns null when the tag holds no container, when holderMap is null, or when no holder
     * exists for this UI type.
     */
    private fun findCacheCoreRefreshReferencingViewHolder(referenceParentView: LinearLayout, referencingMessage: ChatPostMessage): MessageReferencingHolder? {

        val refreshReferencingViewTypeNow = getMessageReferencingUIType(referencingMessage)

        (referenceParentView.tag as? MessageReferencingHolderHolder)?.let {
            return it.holderMap?.get(refreshReferencingViewTypeNow)
        }

        return null
    }

    private fun findCacheCoreRefreshReferencingViewHolders(referenceParentView: LinearLayout): List<MessageReferencingHolder>? {
        (referenceParentView.tag as? MessageReferencingHolderHolder)?.let {
            return it.holderMap?.map { entry ->
                entry.value
            }
        }

        return null
    }


    /**
     * The message is not consulted; every call returns WRAP_CONTENT.
     */
    private fun getRevertReferenceParentViewWidth(message: ChatPostMessage): Int {
        return LinearLayout.LayoutParams.WRAP_CONTENT
    }


}
