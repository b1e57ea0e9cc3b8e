package com.selnotro.atwork.modules.bing.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.bing.component.BingContentItem
import com.selnotro.atwork.modules.bing.listener.OnBingItemMoreClickListener
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.w6s.model.bing.Bing

/**
 * The bings of one list page. In select mode each row shows its check box; [shouldLoadMore] says
 * whether the server may hold older bings of the page.
 */
class BingMainListAdapter(
    private val fragment: Fragment,
    list: MutableList<Bing>,
    private val listener: OnBingItemMoreClickListener?
) : BaseQuickAdapter<Bing, BingMainListAdapter.BingItemVH>(list) {

    var shouldLoadMore = true

    var isSelectedMode = false
        private set

    class BingItemVH(val item: BingContentItem) : BaseViewHolder(item)

    fun setSelectMode(isSelect: Boolean) {
        isSelectedMode = isSelect
        notifyDataSetChanged()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BingItemVH = BingItemVH(BingContentItem(fragment, listener))

    override fun convert(helper: BingItemVH?, item: Bing) {
        helper?.item?.setBingRoom(item, isSelectedMode)
    }
}
