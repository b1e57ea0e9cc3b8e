/*
 * Shows the app store screen: a title bar with back and search buttons, a tab strip linked to a
 * pager of app categories, and a header of recently used apps. After the view is created, it
 * builds the pager and asks the view model to fetch the categories remotely. Each time the
 * category list arrives, it rebuilds every tab's custom view. The recently used header loads on a
 * background thread when the view is created, and again on each local broadcast with the refresh
 * action. The receiver is registered from view creation until view destruction.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.R as ComponentR
import com.selnotro.atwork.databinding.FragmentAppStoreMainBinding
import com.selnotro.atwork.modules.app.component.AppRecentUsedHeader
import com.selnotro.atwork.modules.app.repository.AppAnalyseRepository
import com.selnotro.atwork.modules.appstore.ui.activity.AppSearchActivity
import com.selnotro.atwork.modules.appstore.ui.adapter.AppStoreCategoryPagerAdapter
import com.selnotro.atwork.modules.appstore.vm.AppStoreMainVM
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.selnotro.atwork.support.BackHandledFragment
import com.google.android.material.tabs.TabLayout
import com.w6s.model.app.AppCategoryRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppStoreMainFragment : BackHandledFragment(){

    /**
     * Set in onCreateView; the binding getter asserts non-null, so it must not be read before the
     * view is inflated.
     */
    private var _binding : FragmentAppStoreMainBinding? = null

    private val binding: FragmentAppStoreMainBinding
        get() = _binding!!

    private val mainVm by viewModels<AppStoreMainVM>()

    private var appStoreCategoryPagerAdapter: AppStoreCategoryPagerAdapter? = null

    /**
     * The adapter gets this same list object, so observeData refills it in place instead of
     * replacing it.
     */
    private val appCategoryList = mutableListOf<AppCategoryRecord>()

    /** Reloads the recently used apps when an app was opened or the list was synced. */
    private val analyseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshRecentUsed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAppStoreMainBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * initView must run before observeData, because the observer uses the adapter and tab layout
     * it sets up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        initData()

        observeData()

        registerListener()

        refreshRecentUsed()
        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // registration.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(analyseReceiver, IntentFilter(ACTION_REFRESH_ANALYSE_BUNDLE))
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(analyseReceiver)
        super.onDestroyView()
    }

    /** The recently used apps above the categories; none shows no header. */
    private fun refreshRecentUsed() {
        // Returns when there is no view, since viewLifecycleOwner throws without one; a broadcast
        // arriving then is ignored.
        val owner = if (null == view) return else viewLifecycleOwner
        owner.lifecycleScope.launch {
            val recentUsed = withContext(Dispatchers.IO) { AppAnalyseRepository().loadRecentUsedAppList() }
            // Stops without touching the UI if the binding or the container is gone after the
            // background load.
            val container = _binding?.root?.findViewById<FrameLayout>(R.id.flRecentUsedHeader) ?: return@launch
            // Clears the old header first so repeated refreshes do not stack headers.
            container.removeAllViews()
            if (recentUsed.isNotEmpty()) {
                container.addView(AppRecentUsedHeader(requireActivity(), recentUsed))
            }
        }
    }

    companion object {
        /** Sent when the recently used apps changed (an app opened, the list synced). */
        private const val ACTION_REFRESH_ANALYSE_BUNDLE = "ACTION_REFRESH_ANALYSE_BUNDLE"
    }

    private fun initView() {
        binding.vAppStoreMainTitle.titleBarCommonTitle.text = requireActivity().getString(R.string.app_store)

        //右侧搜索
        binding.vAppStoreMainTitle.titleBarCommonRightImg2.apply {
            visibility = View.VISIBLE
            setImageResource(ComponentR.mipmap.icon_search_dark)
        }

        //init adapter
        appStoreCategoryPagerAdapter = AppStoreCategoryPagerAdapter(requireActivity(), this, mainVm, appCategoryList)
        binding.vpAppStoreContentView.apply {
            adapter = appStoreCategoryPagerAdapter
            // Keeps up to four pages on each side of the current one, so nearby categories are not
            // rebuilt when switching.
            offscreenPageLimit = 4
        }
        // setupWithViewPager repopulates the tabs from the adapter on every data change, which is
        // why observeData must restyle them after notifying it.
        binding.tlAppStore.setupWithViewPager(binding.vpAppStoreContentView)
    }

    private fun initData() {
        mainVm.fetchAppStoreCategoriesRemote()
    }

    private fun observeData() {
        // Example: with three categories, tabCount is 3 after the notify, and i runs 0..3.
        // getTabAt(3) returns null and is skipped. Tab 0 is styled selected; tabs 1 and 2 are
        // styled unselected.
        mainVm.appCategories.observe(viewLifecycleOwner) {
            appCategoryList.clear()
            appCategoryList.addAll(it)

            appStoreCategoryPagerAdapter?.notifyDataSetChanged()
            val count = binding.tlAppStore.tabCount
            if (count >= 0) {
                for (i in 0..count) {
                    binding.tlAppStore.getTabAt(i)?.let {
                        // Relies on the adapter created in initView to build the custom view for
                        // index i.
                        it.customView = appStoreCategoryPagerAdapter!!.getTabView(mActivity, i)
                        // Styles the first tab as selected whichever page is current at that
                        // moment.
                        if (i == 0) {
                            tabSelected(it)
                        } else {
                            tabUnSelect(it)
                        }
                    }
                }
            }
        }
    }

    private fun registerListener() {
        //返回icon
        binding.vAppStoreMainTitle.titleBarCommonBack.setOnClickListener {
            // Back finishes the host activity rather than popping this fragment.
            requireActivity().finish()
        }

        //搜索按钮
        binding.vAppStoreMainTitle.titleBarCommonRightImg2.setOnClickListener {
            AppSearchActivity.startActivity(requireContext())
        }
        //菜单栏切换
        binding.tlAppStore.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Only changes tab styling; page switching comes from the pager link made in
                // initView.
                tab?.let { tabSelected(it) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { tabUnSelect(it) }
            }

            // Reselecting a tab leaves its styling as it is.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }
}
