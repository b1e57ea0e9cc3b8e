/*
 * Shows applications in a tabbed pager, one tab per category, filtered by a status that toggles
 * between "applying" and "approved" and by a search keyword. Once the view exists, it builds the
 * pager adapter around a shared list, collects the view model's statistics flow, requests data,
 * wires listeners and registers a local "Refresh" receiver. Each emission refills the shared list,
 * hands the keyword to the adapter and rebuilds the tab views. Status toggles, searches and
 * refresh broadcasts all reset the same way: clear the list and adapter, notify, then fetch again.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyStatistics
import com.selnotro.atwork.databinding.FragmentAppApplyListBinding
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.appstore.ui.adapter.AppApplyPagerAdapter
import com.selnotro.atwork.modules.appstore.vm.AppApplyVM
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.google.android.material.tabs.TabLayout
import com.w6s.ctxApp
import kotlinx.coroutines.launch

class AppApplyListMainFragment: BackHandledFragment() {

    /**
     * Created in initView; the tab loop in observeData dereferences it with !!, so initView must
     * run first.
     */
    private var appApplyPagerAdapter: AppApplyPagerAdapter? = null

    /**
     * Follows the selected page and is reset to 0 whenever the data is reset.
     */
    private var currentPagePos = 0

    private val binding by binding(FragmentAppApplyListBinding::bind)

    private val appApplyVM: AppApplyVM by viewModels()

    /**
     * The adapter is given this same instance, so every clear or add here changes its pages and
     * must be followed by notifyDataSetChanged.
     */
    private val appApplyStatisticsList: MutableList<AppApplyStatistics> = ArrayList<AppApplyStatistics>()

    /**
     * Sent to the view model fetch and to adapter.clear, so both always use the current mode.
     */
    private var status: String = "applying"

    /**
     * Changed only by startSearch (the field's text) and changeApplyStatus (reset to empty), so
     * typing alone never changes the query.
     */
    var kw: String = ""
        private set

    /**
     * The order matters: the adapter and views are set up before the flow is collected and data is
     * fetched. The receiver is registered on the application context, so onDestroy must unregister
     * it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
        fetchData()
        registerListener()
        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(broadcastReceiver, IntentFilter("Refresh"))
    }

    /**
     * The binding delegate binds to this inflated view and does not inflate its own.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_apply_list, container, false)
    }

    private fun initView() {
        binding.vAppApplySearchView.searchEditText.hint = getString(R.string.app_apply_accesss_search_hint)

        binding.titleAppApplyList.titleBarCommonTitle.text =  requireActivity().getString(R.string.app_author_apply)
        binding.titleAppApplyList.titleBarCommonTitle.setAppTypeFace()

        binding.titleAppApplyList.titleBarCommonRightText.visibility = View.VISIBLE
        binding.titleAppApplyList.titleBarCommonRightText.text = requireActivity().getString(R.string.app_examine)

        // The adapter shares appApplyStatisticsList, so later changes need only a notify call.
        appApplyPagerAdapter = AppApplyPagerAdapter(requireActivity(), this, status, appApplyStatisticsList)

        binding.vpAppApplyList.adapter = appApplyPagerAdapter
        // Keeps up to four pages on each side of the current one alive, so they are not rebuilt
        // when tabs are switched.
        binding.vpAppApplyList.offscreenPageLimit = 4

        // Builds tabs from the adapter's pages; observeData replaces them with custom views after
        // data arrives.
        binding.tlAppApplyList.setupWithViewPager(binding.vpAppApplyList)

        binding.vAppApplySearchView.searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    private fun fetchData() {
        appApplyVM.fetchAppApplyStatistics(status, kw)
    }

    private fun observeData() {
        lifecycleScope.launch {
            appApplyVM.appApplyStatisticsList.collect {
                // An empty result hides the tabs and shows the empty view, then returns without
                // refilling the list. After a reset the pager therefore stays cleared.
                binding.tlAppApplyList.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                binding.vNotData.root.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE

                if (it.isEmpty()) return@collect

                appApplyStatisticsList.clear()
                appApplyStatisticsList.addAll(it)
                // leading "All" category tab
                appApplyStatisticsList.add(0, AppApplyStatistics("", 0, 0, AtworkConfig.DOMAIN_ID, "全部", "All", "", "", 0))
                // Set before notifying so the rebuilt pages pick up the current keyword.
                appApplyPagerAdapter?.kw = kw
                appApplyPagerAdapter?.notifyDataSetChanged()

                // getTabAt returns null for an index past the last tab, so the let block skips it.
                for(i in 0..binding.tlAppApplyList.tabCount) {
                    val tableCell = binding.tlAppApplyList.getTabAt(i)
                    tableCell?.let { tab ->
                        tab.customView = appApplyPagerAdapter!!.getTabView(mActivity, i)
                        // The first tab is styled as selected to match the pager, which resets to
                        // item 0 on every reset path.
                        if(i == 0) {
                            tabSelected(tab)
                        } else {
                            tabUnSelect(tab)
                        }
                    }
                }
            }
        }
    }

    private fun registerListener() {
        binding.titleAppApplyList.titleBarCommonBack.setOnClickListener {
            requireActivity().finish()
        }

        binding.titleAppApplyList.titleBarCommonRightText.setOnClickListener {
            changeApplyStatus()
        }

        binding.vpAppApplyList.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPagePos = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        binding.tlAppApplyList.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs without a custom view (before observeData installs them) are skipped,
                // because the styling helpers work on that view.
                if(null != tab!!.customView) {
                    tabSelected(tab)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if(null != tab!!.customView) {
                    tabUnSelect(tab)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // Returns true for every action, so the editor action is always consumed, not only search.
        binding.vAppApplySearchView.searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch()
            }
            true
        }

        binding.vAppApplySearchView.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is visible only while the field has text; the setText("") calls
                // elsewhere hide it through this watcher.
                binding.vAppApplySearchView.rlClearSearch.visibility = if (!TextUtils.isEmpty(s)) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.vAppApplySearchView.rlClearSearch.setOnClickListener {
            // Clearing the text before startSearch makes kw empty, so the fetch runs unfiltered.
            binding.vAppApplySearchView.searchEditText.setText("")
            startSearch()
        }
    }

    /**
     * Flips status and resets keyword, page and data. For example, from "applying" status becomes
     * "approved" and the right button shows the approving label; the next press goes back to the
     * examine label.
     */
    private fun changeApplyStatus() {
        AtworkUtil.hideInput(requireActivity(), binding.vAppApplySearchView.searchEditText)
        // Clears the field first so the clear button hides and the old keyword is not reused.
        binding.vAppApplySearchView.searchEditText.setText("")


        if(status == "applying") {
            binding.titleAppApplyList.titleBarCommonTitle.text = getString(R.string.app_author_apply)
            binding.titleAppApplyList.titleBarCommonRightText.text = getString(R.string.app_approving)

            status = "approved"
        } else {
            binding.titleAppApplyList.titleBarCommonTitle.text = getString(R.string.app_author_apply)
            binding.titleAppApplyList.titleBarCommonRightText.text = getString(R.string.app_examine)

            status = "applying"
        }

        // The keyword is reset to match the cleared field, so the new status is fetched without a
        // filter.
        kw = ""
        binding.vpAppApplyList.currentItem = 0
        currentPagePos = 0


        appApplyStatisticsList.clear()
        // Clears the adapter's per-status state before notify, so no old pages are shown while the
        // new data loads.
        appApplyPagerAdapter?.clear(status)
        appApplyPagerAdapter?.notifyDataSetChanged()
        fetchData()
    }

    /**
     * Reads kw from the field only at this point, then runs the shared reset and fetch with the
     * current status.
     */
    private fun startSearch() {
        AtworkUtil.hideInput(requireActivity(), binding.vAppApplySearchView.searchEditText)
        kw = binding.vAppApplySearchView.searchEditText.text.toString()
        binding.vpAppApplyList.currentItem = 0
        currentPagePos = 0

        appApplyStatisticsList.clear()
        appApplyPagerAdapter?.clear(status)
        appApplyPagerAdapter?.notifyDataSetChanged()
        fetchData()
    }

    /**
     * Refetches with the current status and kw, so an active search or mode survives an external
     * refresh.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            appApplyStatisticsList.clear()
            appApplyPagerAdapter?.clear(status)
            appApplyPagerAdapter?.notifyDataSetChanged()
            fetchData()
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }
}
