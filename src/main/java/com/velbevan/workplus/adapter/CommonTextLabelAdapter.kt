/*
 * Binds CommonTextLabel items to DocItemVH holders that wrap a CommonTextLabelItemView, and can
 * cap how many rows are shown.
 */
package com.velbevan.workplus.adapter

import android.view.ViewGroup

import com.velbevan.workplus.ui.component.item.CommonTextLabelItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.vo.CommonTextLabel

class CommonTextLabelAdapter(textList: MutableList<CommonTextLabel>) : BaseQuickAdapter<CommonTextLabel, DocItemVH>(textList) {

    private var textList : MutableList<CommonTextLabel> = textList
    private val selectedItems = ArrayList<String>()

    /**
     * A value of -1 means there is no cap; any other value applies only while it is not larger
     * than the list size.
     */
    private var defItemCount = -1

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemVH {
        return DocItemVH(CommonTextLabelItemView(mContext))
    }
    override fun convert(helper: DocItemVH?, item: CommonTextLabel) {
        helper?.docItem?.textLabel = item
    }

    override fun getItemCount(): Int {
        // For example, with defItemCount 3 and 5 items, 3 rows show; with only 2 items the cap is
        // skipped and 2 rows show.
        if (defItemCount != -1 && defItemCount <= super.getItemCount()) {
            return defItemCount
        }

        return super.getItemCount()
    }
}
