/*
 * Shows each MainFlowEntryItem as one UnreadTextBehindIconView row: convert passes the item to its
 * holder, which sets the title and restyles the text and icon on every bind.
 */
package com.selnotro.atwork.modules.chat.component

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.selnotro.atwork.utils.setVisible

class EntryFlowAdapter : BaseQuickAdapter<MainFlowEntryItem, EntryFlowAdapter.EntryFlowViewHolder>(R.layout.item_entry_flow_layout) {

    override fun convert(holder: EntryFlowViewHolder, item: MainFlowEntryItem) {
        holder.bindHolder(item)
    }

    /**
     * The id comes from the item's hashCode, so two items with equal hash codes get the same id.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    inner class EntryFlowViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Styling is applied again on every bind because holders are recycled, and the text colour
         * is read from the current skin each time.
         */
        fun bindHolder(item: MainFlowEntryItem) {
            getView<UnreadTextBehindIconView>(R.id.v_item_0_layout_flow_above_chat_list).setText(item.title)
            getView<UnreadTextBehindIconView>(R.id.v_item_0_layout_flow_above_chat_list).textView?.setTextColor(SkinThemeResource.getColor(context, R.color.skin_tertiary_text))
            getView<UnreadTextBehindIconView>(R.id.v_item_0_layout_flow_above_chat_list).textView?.textSize = 14f
            // The icon is hidden first. displayImage then gets a DisplayInfo with only a tint and
            // a 16dp size set.
            getView<UnreadTextBehindIconView>(R.id.v_item_0_layout_flow_above_chat_list).iconView?.setVisible(false)
            ImageDisplayHelper.displayImage(getView<UnreadTextBehindIconView>(R.id.v_item_0_layout_flow_above_chat_list).iconView, DisplayInfo().apply {
                this.tintColorRes = R.color.skin_tertiary_text
                this.sizeDp=16f
            })
        }
    }
}
