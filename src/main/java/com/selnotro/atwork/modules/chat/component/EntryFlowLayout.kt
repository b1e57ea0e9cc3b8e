/*
 * Hosts a RecyclerView of entry items laid out in a single grid row and sends taps to
 * MainFabPopupHelper. Nothing is shown until refreshView installs the layout manager and adapter
 * and loads the list. findViewEntryLayoutFlow reads the same adapter data to find the view on
 * screen for one entry's action.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.databinding.ComponentEntryLayoutBinding
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout

class EntryFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val binding = inflate(ComponentEntryLayoutBinding::inflate)
    private val adapter = EntryFlowAdapter()

    init {
        initListener()
    }

    private fun initListener() {
        // A tap needs the view's context to be a FragmentActivity, because the cast throws
        // otherwise. The tap passes the entry's action, the chat-list parent and this layout.
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val item = this.adapter.getItem(position)
            MainFabPopupHelper.handleItemClick(context as FragmentActivity, item.mainFlowEntryAction, MainParentLayout.IN_CHAT_LIST_W6S, this@EntryFlowLayout)
        }
    }

    fun refreshView(entryFlows: List<MainFlowEntryItem>?) {
        // A null list leaves the current rows and layout manager as they are.
        if (entryFlows == null) return
        // One column per entry keeps every entry in a single row. An empty list still uses one
        // column, since GridLayoutManager rejects a span count of 0.
        val layoutManager = GridLayoutManager(context, entryFlows.size.coerceAtLeast(1))
        binding.rvEntryFlow.layoutManager = layoutManager
        // Each call builds a new GridLayoutManager and reattaches the adapter. For example, three
        // entries give three columns.
        adapter.animationEnable = true
        binding.rvEntryFlow.adapter = adapter
        adapter.setList(entryFlows)
    }

    /**
     * Returns null in three cases: the list is empty, no entry has this action, or the matching
     * row is not laid out yet. If several entries share the action, the first one wins.
     */
    fun findViewEntryLayoutFlow(action: MainFlowEntryAction): UnreadTextBehindIconView? {
        if (adapter.itemCount == 0) {
            return null
        }

        val index = adapter.data.indexOfFirst { it.mainFlowEntryAction == action }
        if (index < 0) {
            return null
        }

        val vh = binding.rvEntryFlow.findViewHolderForLayoutPosition(index)

        return vh?.itemView?.findViewById(R.id.v_item_0_layout_flow_above_chat_list)
    }
}
