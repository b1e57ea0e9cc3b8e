/*
 * Shows one app-store category as a paged list of app bundles inside the host fragment.
 * Construction shows a loading dialog, gets the category's AppStoreListVM, requests the first page
 * and starts observing results. Each delivered page is appended to appList, and appBundleList is
 * then rebuilt from it and handed to the adapter. A local broadcast receiver updates the install
 * state or access type of a listed app and rebuilds the bundles the same way. The receiver stays
 * registered until the hosting activity is destroyed.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.ui.component.R
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.databinding.ViewAppStoreContentPagerBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.vm.VMStore
import com.selnotro.atwork.infrastructure.vm.vMStores
import com.selnotro.atwork.modules.appstore.ui.adapter.AppStoreListAdapter
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.modules.appstore.vm.AppStoreMainVM
import com.selnotro.atwork.modules.chat.component.history.MessageHistoryLoadMoreView
import com.w6s.ctxApp
import com.w6s.model.app.AppStoreDataConfig

/**
 * Acts as the adapter's load-more listener: onLoadMoreRequested fetches the next page with the
 * same config, whose skip advances by 20 for each delivered page.
 */
class AppStoreContentPagerView(private val fa: FragmentActivity, private val fragment: Fragment, private val appCategoryId: String, private val mainVM: AppStoreMainVM): LinearLayout(fa), BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var appListVm: AppStoreListVM
    val binding = inflate(ViewAppStoreContentPagerBinding::inflate)
    private var appListAdapter: AppStoreListAdapter? = null
    private val appStoreDataConfig = AppStoreDataConfig()
    /**
     * Holds every app delivered so far, minus hidden ones, and is the source from which
     * appBundleList is rebuilt.
     */
    private val appList = mutableListOf<App>()

    /**
     * Holds the flattened bundles of all apps in appList; it is cleared and refilled as a whole on
     * each change, never patched in place.
     */
    private val appBundleList = mutableListOf<AppBundles>()

    private val appListRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val categoryId = intent?.getStringExtra("INTENT_APP_CATEGORY_ID")
            val appId = intent?.getStringExtra("INTENT_APP_ID")
            // Reacts only when the event's category matches this pager, or when this pager shows
            // the all-category list, so one app change updates both pages.
            if ("APP_STORE_ALL_CATEGORY_ID" == appCategoryId || appCategoryId == categoryId) {
                appList.firstOrNull { it.mAppId == appId }?.let {
                    if ("INTENT_APP_INSTALL_ACTION".equals(intent?.action, true)) {
                        it.mInstalled = true
                        it.mInstallCount++
                    } else if ("INTENT_APP_APPLYING_ACTION".equals(intent?.action, true)) {
                        it.mAppAccessType = 0
                    } else {
                        it.mInstalled = false
                        // This guard keeps the install count from going below zero.
                        if (it.mInstallCount > 0) {
                            it.mInstallCount--
                        }
                    }
                }

                // Bundles are rebuilt from scratch even when no app matched, so the list is
                // refreshed after every relevant event.
                appBundleList.clear()
                wrapAppBundle(true)
                appListAdapter?.setNewData(appBundleList)
                appListAdapter?.notifyDataSetChanged()
            }
        }
    }

    var dialog: ProgressDialogHelper? = null

    init {
        dialog = ProgressDialogHelper(fa)
        dialog?.show(R.mipmap.icon_loading_white, "")

        // view models are shared per category through a keyed store
        val store = if (vMStores.keys.contains(appCategoryId)) {
            vMStores[appCategoryId]!!
        } else {
            VMStore().also { vMStores[appCategoryId] = it }
        }
        store.register(fragment.viewLifecycleOwner)
        appListVm = ViewModelLazy(AppStoreListVM::class, { store.viewModelStore }, { ViewModelProvider.NewInstanceFactory() }).value

        // The adapter must be set up before observation starts, so that the first delivery has an
        // adapter to feed.
        processLoadAppData()
        observeData()

        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(appListRefreshReceiver, IntentFilter().apply {
            addAction("INTENT_APP_INSTALL_ACTION")
            addAction("INTETN_APP_UNINSTALL_ACTION")
            addAction("INTENT_APP_APPLYING_ACTION")
        })

        // Callbacks on the activity itself are used only from API 29; older versions use the
        // lifecycle observer instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // release the receiver together with the hosting activity
            fa.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                }

                override fun onActivityStarted(activity: Activity) {

                }

                override fun onActivityResumed(activity: Activity) {

                }

                override fun onActivityPaused(activity: Activity) {

                }

                override fun onActivityStopped(activity: Activity) {

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityDestroyed(activity: Activity) {
                    LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(appListRefreshReceiver)
                }
            })
        } else {
            fa.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(appListRefreshReceiver)
                }
            })
        }
    }

    /**
     * Runs AppBundles.wrapAppBundleData on each app; with append false only that call runs and
     * nothing is added to appBundleList.
     */
    private fun wrapAppBundle(append: Boolean) {
        appList.forEach {
            AppBundles.wrapAppBundleData(it)
            if (append) {
                appBundleList.addAll(it.mBundles)
            }
        }
    }

    private fun processLoadAppData() {
        appListAdapter = AppStoreListAdapter(fa, appList, appBundleList, appListVm).also { adapter ->
            adapter.setOnLoadMoreListener(this@AppStoreContentPagerView, binding.rvApps)
            adapter.setLoadMoreView(MessageHistoryLoadMoreView())
            binding.rvApps.adapter = adapter
        }
        appStoreDataConfig.categoryId = appCategoryId
        appListVm.fetchAppsByCategoryId(appStoreDataConfig)
    }

    private fun observeData() {
        // Each delivery is treated as the next page, and a full page of 20 keeps load-more on. For
        // example, 20 apps gives skip 20 and more is allowed; a later page of 7 gives skip 40 and
        // disables it.
        appListVm.appListLiveData.observe(fragment.viewLifecycleOwner) { apps ->
            dialog?.dismiss()
            appListAdapter?.apply {
                this.shouldLoadMore = apps.size >= 20
                setEnableLoadMore(apps.size >= 20)
                appStoreDataConfig.skip += 20
            }

            // Apps with mHideMode 1 are dropped after the page-size check, so a page of 20 that
            // contains hidden apps still allows loading more.
            val validApps = apps.filter{ it.mHideMode != 1 }
            appList += validApps
            onDataObserve()
        }
    }

    private fun onDataObserve() {
        // Empty-state and list visibility are complementary and are decided from the accumulated
        // list.
        binding.layoutNoData.root.isVisible = appList.isEmpty()
        binding.rvApps.isVisible = appList.isNotEmpty()

        appBundleList.apply { clear() }
        wrapAppBundle(true)
        appListAdapter?.setNewData(appBundleList)
    }

    /**
     * When the last page was short, this ends the load-more footer instead of issuing another
     * fetch.
     */
    override fun onLoadMoreRequested() {
        appListAdapter?.apply {
            if (this.shouldLoadMore) {
                appListVm.fetchAppsByCategoryId(appStoreDataConfig)
            } else {
                loadMoreEnd()
                setEnableLoadMore(false)
            }
        }
    }
}
