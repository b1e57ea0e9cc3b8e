/*
 * Binds each found bing to a BingSearchItemView row built in code, handing it the current search
 * key so the row can mark that key in its text.
 */
package com.selnotro.atwork.modules.bing.adapter

import android.app.Activity
import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.bing.component.BingSearchItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.w6s.model.bing.Bing

/** The found bings, each with the searched key ([kw]) highlighted. */
class BingSearchAdapterV2(private val activity: Activity, list: MutableList<Bing>) :
    BaseQuickAdapter<Bing, BingSearchAdapterV2.BingSearchVH>(list) {

    /**
     * The key is read at each bind, so rows already on screen keep the old key until they are
     * bound again.
     */
    var kw: String = ""

    class BingSearchVH(val item: BingSearchItemView) : BaseViewHolder(item)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BingSearchVH = BingSearchVH(BingSearchItemView(activity))

    override fun convert(helper: BingSearchVH?, item: Bing) {
        helper?.item?.setSearchData(item, kw)
    }
}
