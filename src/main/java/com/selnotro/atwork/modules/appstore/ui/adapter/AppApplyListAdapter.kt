/*
 * List adapter for apply items in which every row is a new AppApplyItemView built with the
 * fragment, view model and status, and binding hands the item to that view's showApplyDetail.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItem
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyItemView
import com.selnotro.atwork.modules.appstore.vm.AppApplyListVM

class AppApplyListAdapter(
    private val fragment: Fragment, private val appList: MutableList<AppApplyItem>?,
    private val vm: AppApplyListVM, private val status: String
) :
    BaseQuickAdapter<AppApplyItem, AppApplyItemVH>(appList) {

    var shouldLoadMore = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AppApplyItemVH {
        return AppApplyItemVH(AppApplyItemView(fragment, vm, status))
    }

    /**
     * A null holder skips binding silently.
     */
    override fun convert(helper: AppApplyItemVH?, item: AppApplyItem) {
        (helper?.appApplyItemView)?.showApplyDetail(item)
    }

}
