/*
 * Binds a list of app bundles to rows of AppInfoItemView, each built with the activity, the list
 * VM and the full app list. convert hands each bundle to its row view to render. shouldLoadMore is
 * only a flag for callers.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.appstore.ui.component.AppInfoItemView
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM

class AppStoreListAdapter(
    private val fa: FragmentActivity,
    private val appList: MutableList<App>,
    private val appBundleList: MutableList<AppBundles>?,
    private val appStoreListVM: AppStoreListVM,
) :
    BaseQuickAdapter<AppBundles, AppInfoItemVH>(appBundleList) {

    /**
     * Not read anywhere in this adapter; callers set it and read it.
     */
    var shouldLoadMore = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AppInfoItemVH {
       return AppInfoItemVH(AppInfoItemView(fa, appStoreListVM, appList))
    }

    override fun convert(helper: AppInfoItemVH?, appBundle: AppBundles) {
        // With a null holder, nothing is drawn for this bundle.
        helper?.appInfoItemView?.showAppItem(appBundle)
    }

}
