/*
 * Draws a message's reactions as a flow of chips, one per reaction. Each chip holds its own flow
 * of entries: the sticker first, then the people who reacted, capped by an entry counting the
 * rest. updateMessageReaction installs the outer adapter, inflateSubView prepares each reaction's
 * entry list, and inflateItemView renders each entry through getItemShowTitle. Clicks go back to
 * the IReactionMessageView passed in, for either the more icon or a single entry.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewMessageActionBinding
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IReactionMessageView
import com.w6s.ctxApp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class ReactionMessageView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private var inflater: LayoutInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val binding: ViewMessageActionBinding = inflate(ViewMessageActionBinding::inflate)

    fun updateMessageReaction(iMessageReactionView: IReactionMessageView, message: ChatPostMessage) {
        // getView ignores its item argument and indexes message.messageReactions directly, which
        // is the same list the adapter was built on.
        binding.tfMessageReaction.adapter = object : TagAdapter<ReactionMessage>(message.messageReactions) {
            override fun getView(parent: FlowLayout?, position: Int, reactionMessage: ReactionMessage?): View {
                return inflateSubView(parent, iMessageReactionView, message.messageReactions[position], message)
            }
        }
    }

    private fun inflateSubView(parent: FlowLayout?, iMessageReactionView: IReactionMessageView, item: ReactionMessage, message: ChatPostMessage): View {
        val view: View = inflater.inflate(R.layout.view_message_action_sub, parent, false)
        val tfMessageReactionItem = view.findViewById<TagFlowLayout>(R.id.tfMessageReactionSub)
        val ivMore = view.findViewById<ImageView>(R.id.ivMorePopup)
        // Only the "IconMorePopup" reaction shows the more icon; every other reaction hides it.
        ivMore.visibility = if (item.sticker != "IconMorePopup") View.GONE else View.VISIBLE
        ivMore.setOnClickListener {
            iMessageReactionView.onReactionMessageMoreClicked()
        }
        // Returns early so that first() below is never called on an empty list.
        if (item.clients.isEmpty()) {
            return view
        }

        // This changes item.clients on the message model itself, not a copy.
        handleAddStickerItem(item)

        // The copy lets the trimming below leave item.clients complete.
        val list = ArrayList<ReactionMessageClient>()
        list.addAll(item.clients)
        handleAddMaxFlowItemEllipse(item, list)

        tfMessageReactionItem.adapter = object : TagAdapter<ReactionMessageClient>(list) {
            override fun getView(parent: FlowLayout?, position: Int, reactionMessage: ReactionMessageClient?): View {
                return inflateItemView(parent, iMessageReactionView, message, item, position, list)
            }
        }

        return view
    }

    private fun inflateItemView(
        parent: FlowLayout?,
        iMessageReactionView: IReactionMessageView,
        chatPostMessage: ChatPostMessage,
        item: ReactionMessage,
        position: Int,
        showList: ArrayList<ReactionMessageClient>
    ): View {
        val client = showList[position]
        val view = inflater.inflate(R.layout.view_message_action_item, parent, false)
        val itemTitle = view.findViewById<TextView>(R.id.tvMessageItem)
        val vSplitor = view.findViewById<View>(R.id.vSplitor)
        // After trimming, a list of 12 is 11 entries plus the appended ellipse, so the last name
        // sits at size - 2. For example, position 10 gets no trailing comma and position 11 is the
        // ellipse.
        val isLast = if (showList.size >= 12) {
            position == showList.size - 2
        } else {
            position == showList.size - 1
        }
        itemTitle.text = getItemShowTitle(client, vSplitor, isLast)
        // Every entry, including the sticker and the ellipse, reports its click together with the
        // reaction's sticker.
        itemTitle.setOnClickListener {
            iMessageReactionView.showReactionMessageItemClicked(chatPostMessage, client, item.sticker)
        }
        return view
    }

    private fun getItemShowTitle(item: ReactionMessageClient, vSplitor: View, isLast: Boolean): String {
        // Hidden by default; only the Emoji entry turns the splitter on.
        vSplitor.visibility = View.GONE
        return when {
            item.type == "Emoji" -> {
                vSplitor.visibility = View.VISIBLE
                item.myName
            }
            item.type == "Ellipse" -> {
                item.myName
            }
            else -> {
                // Keeps the text before the first comma and adds a comma unless this is the last
                // name. For example, "ab,cd" becomes "ab," in the middle of the list and "ab" at
                // the end.
                val nameSuffix = item.myName.split(",")[0]
                if (isLast) {
                    nameSuffix
                } else {
                    "$nameSuffix,"
                }
            }
        }
    }

    // sticker 排序到第一位
    private fun handleAddStickerItem(item: ReactionMessage) {
        // The inserted entry is recognised by its userId, which is the sticker's hashCode as a
        // string. Only the first entry is checked, so rebinding the same message inserts it just
        // once.
        if (!item.clients.first().userId.equals(item.sticker.hashCode().toString(), true)) {
            item.clients.add(0, ReactionMessageClient(item.sticker.hashCode().toString(), null, "Emoji",
                item.sticker, null, item.sticker))
        }
    }

    // 超过11 增加...的Ellipse
    private fun handleAddMaxFlowItemEllipse(item: ReactionMessage, showList: ArrayList<ReactionMessageClient>) {
        // The cut uses the full client count. For example, 15 clients (the sticker included) show
        // the first 11 plus an ellipse built from the string resource with 4.
        val ellipseExist = item.clients.findLast { it.userId == "FlowItemExpand" } != null
        if (!ellipseExist && item.clients.size > 11) {
            showList.let {
                it.clear()
                it.addAll(item.clients.subList(0, 11))
                val expand = ctxApp.getString(
                    R.string.reaction_message_flow_item_expand,
                    item.clients.size - 11)
                it.add(ReactionMessageClient( "FlowItemExpand", null, "Ellipse",
                    expand, null, expand))
            }
        }
    }
}
