/*
 * Lists BeeWorksTab items where each row is an ItemHomeTabView showing the tab, its notice badge
 * and whether it is selected. selectPos holds the single selected row, or -1 for none.
 * updateSelected and unSelectAll change it, then rebind only the affected rows with the
 * "payload_tab_select" payload. updateNotice rebinds a row with "payload_tab_notice", so only its
 * badge is redrawn from TabNoticeManager. A full bind runs notice, tab appearance and selection in
 * that order.
 */
package com.selnotro.atwork.modules.main.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.main.data.TabNoticeManager
import com.selnotro.atwork.modules.main.helper.TabHelper

class MoreTabsPopAdapter : BaseQuickAdapter<BeeWorksTab, MoreTabsPopAdapter.MoreTabsPopViewHolder>(R.layout.item_home_tab) {

    /**
     * Adapter position of the selected row; -1 means nothing is selected. The inner holders read
     * it directly.
     */
    private var selectPos = -1

    override fun convert(holder: MoreTabsPopViewHolder, item: BeeWorksTab) {
        holder.bindHolder(item)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // The id is the hash of the tab's id string, widened to Long.
        return item.id.hashCode().toLong()
    }

    override fun convert(holder: MoreTabsPopViewHolder, item: BeeWorksTab, payloads: List<Any>) {
        // No payload means a full bind. Otherwise only the first payload decides which partial
        // bind runs, and an unrecognised payload changes nothing.
        if (payloads.isEmpty()) {
            convert(holder, item)
            return
        }

        when(payloads[0]) {
            "payload_tab_notice" -> {
                holder.bindNotice(item)
            }
            "payload_tab_select" -> {
                holder.bindSelected(item, selectPos)
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MoreTabsPopViewHolder {
        // The holder view is built in code as an ItemHomeTabView; every holder helper acts only
        // when itemView is of that type.
        val tabItemView = ItemHomeTabView(parent.context)
        return MoreTabsPopViewHolder(tabItemView)
    }

    fun updateNotice(position: Int) {
        notifyItemChanged(position, "payload_tab_notice")
    }

    fun updateSelected(position: Int) {
        // Re-selecting the current row does nothing. Example: with selectPos 2, updateSelected(5)
        // sets selectPos to 5 and rebinds rows 2 and 5, so row 2 clears its highlight and row 5
        // shows it.
        if (position == selectPos) {
            return
        }

        val lastSelectPos = selectPos
        selectPos = position
        notifyItemChanged(lastSelectPos, "payload_tab_select")
        notifyItemChanged(selectPos, "payload_tab_select")
    }

    fun getSelected() = selectPos

    fun unSelectAll() {
        // There is nothing to clear when no row is selected.
        if (selectPos == -1) {
            return
        }
        val lastSelectPos = selectPos
        selectPos = -1

        notifyItemChanged(lastSelectPos, "payload_tab_select")
    }

    /**
     * Declared inner so bindHolder can read the adapter's selectPos.
     */
    inner class MoreTabsPopViewHolder(itemView: View) : BaseViewHolder(itemView) {

        fun bindHolder(item: BeeWorksTab) {
            bindNotice(item)
            bindItemHomeView(item)
            bindSelected(item, selectPos)
        }


        fun bindNotice(item: BeeWorksTab) {
            // The custom "more" placeholder tab never shows a badge.
            if (item.tabId == "_custom_more_mock_tab_") {
                showNothing()
                return
            }

            val tabNotice = TabNoticeManager.getInstance().getTabNotice(item.id)
            if (tabNotice == null) {
                showNothing()
                return
            }
            // Flags are checked in the order digit, dot, nothing, icon, and the first true one
            // wins. A missing notice, or one with no flag set, leaves the badge empty.
            if (tabNotice.isDigit) {
                showNumNotice(tabNotice.tip.num)
            } else if (tabNotice.isDot) {
                showDotNotice()
            } else if (tabNotice.isNothing) {
                showNothing()
            } else if (tabNotice.isIcon) {
                showIconNotice(tabNotice.tip.iconUrl)
            } else {
                showNothing()
            }
        }

        private fun bindItemHomeView(item: BeeWorksTab) {
            itemView.let {
                if (it is ItemHomeTabView) {
                    it.apply {
                        TabHelper.decorateTab(this, item)
                        refreshUI()
                    }
                }
            }
        }

        fun bindSelected(item: BeeWorksTab, selectPosition: Int) {
            itemView.let {
                if (it is ItemHomeTabView) {
                    // The row is selected when the stored position equals this holder's current
                    // position in the adapter.
                    it.setSelected(selectPosition == bindingAdapterPosition)
                }
            }
        }

        private fun showNothing() {
            itemView.let {
                if (it is ItemHomeTabView) {
                    it.showNothing()
                }
            }
        }

        private fun showNumNotice(number: String) {
            itemView.let {
                if (it is ItemHomeTabView) {
                    // Tip text that is not a number is shown as 0.
                    val count = number.toIntOrNull() ?: 0
                    it.setNum(count)
                }
            }
        }

        private fun showDotNotice() {
            itemView.let {
                if (it is ItemHomeTabView) {
                    it.showNewMessage()
                }
            }
        }

        private fun showIconNotice(iconUrl: String) {
            itemView.let {
                if (it is ItemHomeTabView) {
                    it.showNewMessage()
                }
            }
        }


    }
}
