/*
 * Shows any list of items as three-line rows in a RecyclerView. The caller supplies a function
 * that turns each item into name, time and content, plus a click handler. Rows are filled through
 * update, which replaces the whole list and redraws every row.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R

/**
 * Rows of three lines (name, time, content) made from any item by [lines]; a click on a row hands
 * its item to [onClick].
 */
class ChatRowAdapter<T>(
    private val lines: (T) -> Triple<String, String, String>,
    private val onClick: (T) -> Unit
) : RecyclerView.Adapter<ChatRowAdapter.Holder>() {

    /**
     * Read by getItemCount and onBindViewHolder; changing it directly without a notify call leaves
     * the shown rows out of step.
     */
    val items = ArrayList<T>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_search_result_name)
        val tvTime: TextView = view.findViewById(R.id.tv_search_result_time)
        val tvContent: TextView = view.findViewById(R.id.tv_search_result_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_chat_result, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val (name, time, content) = lines(item)
        holder.tvName.text = name
        holder.tvTime.text = time
        holder.tvContent.text = content
        // The listener captures the item bound here, so after a rebind a click hands on the
        // current item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    fun update(rows: List<T>) {
        items.clear()
        items.addAll(rows)
        notifyDataSetChanged()
    }
}
