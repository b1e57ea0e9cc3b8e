/*
 * Builds the pop-up body from two RecyclerViews stacked vertically: a horizontal strip of reaction
 * emojis and a five-column grid of menu entries. Callers set the click and size listeners, then
 * call refreshView with the entries; taps go to OnDialogItemClickListener, either as a menu entry
 * or as the chosen emoji string. When reactions are offered but not shown at once, the grid ends
 * in a "+" cell whose tap reveals the strip, drops the cell and tells the expand listener. After
 * each content change the new width and height are posted to the size listener.
 */
package com.selnotro.atwork.modules.chat.component.recyclerView

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.app.ConversationMenuEntity
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.chat.component.chat.extension.getRecentEmojiList

/**
 * The body of the selection pop-ups: the reaction stickers (when offered) above a grid of the
 * menu items. Reactions are shown at once when [showReactionEmojiDirectly], else behind a "+"
 * item that expands them. Once laid out, it reports its size (width, height) to the view-info
 * listener.
 */
@SuppressLint("ViewConstructor")
class SelectDialogRecyclerView(
    context: Context,
    private val showReactionEmoji: Boolean,
    showReactionEmojiDirectly: Boolean,
    expandListener: onExpandListener?
) : LinearLayout(context) {

    interface onExpandListener {
        fun onExpand(expand: Boolean)
    }

    interface OnDialogItemClickListener {
        fun onItemSelect(item: ConversationMenuEntity)
        fun onEmojiSelected(reactionEmoji: String)
    }

    private val expandListener: onExpandListener? = expandListener
    private var itemClickListener: OnDialogItemClickListener? = null
    private var viewInfoListener: ((Pair<Int, Int>) -> Unit)? = null

    private val menuItems = ArrayList<ConversationMenuEntity>()
    /**
     * Empty when reactions are not offered; otherwise built by getRecentEmojiList from a mutable
     * copy of the defaults. It is declared before emojiListView so that the adapter there gets the
     * list.
     */
    private val emojis: List<String> = if (showReactionEmoji) getRecentEmojiList(DEFAULT_REACTIONS.toMutableList()) else emptyList()

    val emojiListView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = ChatPopEmojiAdapter(context, emojis).also { emojiAdapter ->
            emojiAdapter.setOnItemClickListener { _, _, position -> itemClickListener?.onEmojiSelected(emojis[position]) }
        }
    }

    val menuListView = RecyclerView(context).apply {
        layoutManager = GridLayoutManager(context, SPAN_COUNT)
        adapter = MenuAdapter()
    }

    init {
        orientation = VERTICAL
        addView(emojiListView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(menuListView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // In the expandable case the strip stays hidden until expand() shows it.
        emojiListView.visibility = if (showReactionEmoji && showReactionEmojiDirectly) VISIBLE else GONE
    }

    /**
     * True when reactions are offered but kept behind the "+" cell.
     */
    private val expandable: Boolean = showReactionEmoji && !showReactionEmojiDirectly

    fun setOnDialogItemClickListener(listener: OnDialogItemClickListener?) {
        itemClickListener = listener
    }

    fun setViewInfoListener(listener: (Pair<Int, Int>) -> Unit) {
        viewInfoListener = listener
    }

    /** Shows [items] (and the expand item when the reactions are behind one). */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshView(items: List<ConversationMenuEntity>) {
        menuItems.clear()
        menuItems.addAll(items)
        menuListView.adapter?.notifyDataSetChanged()
        // Posted rather than read now, so the listener gets the size after the view has handled
        // the change.
        post { viewInfoListener?.invoke(Pair(width, height)) }
    }

    private fun expand() {
        emojiListView.visibility = VISIBLE
        menuListView.adapter?.notifyDataSetChanged()
        expandListener?.onExpand(true)
        post { viewInfoListener?.invoke(Pair(width, height)) }
    }

    /**
     * Turns false once expand() shows the strip, so the count drops by one and the "+" cell
     * disappears on the next data change.
     */
    private fun showsExpandItem() = expandable && emojiListView.visibility != VISIBLE

    private inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                gravity = Gravity.CENTER
                val padding = 8.getDp2px()
                setPadding(padding, padding, padding, padding)
            }) {}

        /**
         * For example, 7 entries with the strip still hidden give 8 cells, in two rows of 5 and 3,
         * with "+" at position 7.
         */
        override fun getItemCount(): Int = menuItems.size + if (showsExpandItem()) 1 else 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val textView = holder.itemView as TextView
            // Only the extra cell at index menuItems.size reaches this branch. Listeners are set
            // on every bind because holders are reused across positions.
            if (position >= menuItems.size) {
                textView.text = EXPAND_ITEM
                textView.setOnClickListener { expand() }
                return
            }
            val item = menuItems[position]
            textView.text = item.content
            textView.setOnClickListener { itemClickListener?.onItemSelect(item) }
        }
    }

    companion object {
        private const val SPAN_COUNT = 5
        private const val EXPAND_ITEM = "+"
        private val DEFAULT_REACTIONS = arrayOf("👍", "❤️", "😂", "🎉", "👏", "🙏")
    }
}
