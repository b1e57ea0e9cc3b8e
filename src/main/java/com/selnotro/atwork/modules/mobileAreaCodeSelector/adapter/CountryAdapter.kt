/*
 * Binds a list of Country rows, mixing letter headers and country entries, to a RecyclerView
 * through BaseQuickAdapter. getItemViewType picks title or content from Country.isTitle,
 * onCreateDefViewHolder builds the matching custom view in code, and convert passes each item to
 * that view's setContent. getPositionForSection maps a letter code to the first row for that
 * letter.
 */
package com.selnotro.atwork.modules.mobileAreaCodeSelector.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.modules.mobileAreaCodeSelector.component.MobileAreaCodeContentItemView
import com.selnotro.atwork.modules.mobileAreaCodeSelector.component.MobileAreaCodeTitleItemView
import com.selnotro.atwork.modules.mobileAreaCodeSelector.data.Country
import java.util.Locale

class CountryAdapter(private val dataList: MutableList<Country>)
    : BaseQuickAdapter<Country, BaseViewHolder>(-1, dataList) {

    companion object {
        private const val ITEM_VIEW_TYPE_TITLE = 0
        private const val ITEM_VIEW_TYPE_CONTENT = 1
    }

    /**
     * The override builds each row view in code instead of inflating a layout. Only the two types
     * returned by getItemViewType reach this method; any other value would end at the !! with a
     * NullPointerException.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        when(viewType) {
            ITEM_VIEW_TYPE_TITLE -> MobileAreaCodeTitleItemVH(MobileAreaCodeTitleItemView(context))
            ITEM_VIEW_TYPE_CONTENT -> MobileAreaCodeContentItemVH(MobileAreaCodeContentItemView(context))
            else -> null
        }!!

    override fun getItemViewType(position: Int): Int {
        val country = dataList[position]
        return if (country.isTitle) ITEM_VIEW_TYPE_TITLE else ITEM_VIEW_TYPE_CONTENT
    }

    // 查找当前字母代表的位置
    fun getPositionForSection(section: Int): Int {
        // section is a character code, e.g. 'B' is 66. Returns the first index of the last run of
        // non-title rows whose letter starts with it, or -1 if none. Title rows are skipped.
        for (i in dataList.size - 1 downTo 0) {
            if (matchesSection(dataList[i], section)) {
                var start = i
                while (start > 0 && matchesSection(dataList[start - 1], section)) {
                    start--
                }
                return start
            }
        }
        return -1
    }

    private fun matchesSection(country: Country, section: Int): Boolean {
        if (country.isTitle) return false
        // A non-title row needs a non-null, non-empty letter, or this throws. The letter is
        // uppercased with the default locale, so "b" becomes 'B' and matches section 66.
        val firstChar = country.letter!!.uppercase(Locale.getDefault())[0]
        return firstChar.code == section
    }

    override fun convert(helper: BaseViewHolder, item: Country) {

        // The holder class, not the item, decides which view is filled. The return keeps a content
        // row from also reaching the title check.
        if(helper is MobileAreaCodeContentItemVH) {
            helper.mobileAreaCodeItemContentView.setContent(item)
            return
        }

        if(helper is MobileAreaCodeTitleItemVH) {
            helper.mobileAreaCodeTitleItemView.setContent(item)
        }
    }

    /**
     * The cast holds because onCreateDefViewHolder only wraps a MobileAreaCodeContentItemView in
     * this holder.
     */
    class MobileAreaCodeContentItemVH(itemView: View) : BaseViewHolder(itemView) {
        val mobileAreaCodeItemContentView: MobileAreaCodeContentItemView = itemView as MobileAreaCodeContentItemView
    }

    class MobileAreaCodeTitleItemVH(itemView: View) : BaseViewHolder(itemView) {
        val mobileAreaCodeTitleItemView: MobileAreaCodeTitleItemView = itemView as MobileAreaCodeTitleItemView
    }
}
