/*
 * A RecyclerView adapter over a mutable message list that it shares with whoever passed it in;
 * update replaces the list's contents and redraws every row. Binding a row reads the sender name,
 * readable time and searchable text from the message at that position and sets a click that hands
 * that message to the callback.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.utils.ChatMessageHelper
import com.selnotro.atwork.utils.TimeViewUtil

/** Rows of found chat messages: who sent it, when, and its text; a click opens the message. */
class SearchChatResultAdapter(
    val messages: MutableList<ChatPostMessage>,
    private val onClick: (ChatPostMessage) -> Unit
) : RecyclerView.Adapter<SearchChatResultAdapter.Holder>() {

    /**
     * Looks up the three text views once per inflated row, so binding only sets their text.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_search_result_name)
        val tvTime: TextView = view.findViewById(R.id.tv_search_result_time)
        val tvContent: TextView = view.findViewById(R.id.tv_search_result_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_chat_result, parent, false))

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = messages[position]
        val context = holder.itemView.context
        holder.tvName.text = ChatMessageHelper.getReadableNameShow(context, message)
        holder.tvTime.text = TimeViewUtil.getSimpleUserCanViewTime(context, message.deliveryTime)
        holder.tvContent.text = message.searchAbleString
        // The listener is set again on every bind, so a recycled row reports the message it
        // currently shows.
        holder.itemView.setOnClickListener { onClick(message) }
    }

    /**
     * Clears, then adds, so found replaces the contents instead of being appended;
     * notifyDataSetChanged then redraws every row.
     */
    fun update(found: List<ChatPostMessage>) {
        messages.clear()
        messages.addAll(found)
        notifyDataSetChanged()
    }
}
