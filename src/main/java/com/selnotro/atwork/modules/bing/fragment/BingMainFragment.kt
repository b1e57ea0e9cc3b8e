/*
 * Builds the whole bing list screen in code: a header row with search, new and more entries, then
 * a tab strip, then a pager that fills the rest of the height. onCreateView only creates these
 * views and keeps the tab strip and pager in fields. onViewCreated then attaches the pager
 * adapter, links the tabs to it and styles them. The more popup is built for the pager's current
 * page, and a tap on one of its items goes, with the adapter, to handleItemClick.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.bing.activity.BingSearchActivityV2
import com.selnotro.atwork.modules.bing.activity.NewBingActivity
import com.selnotro.atwork.modules.bing.adapter.BingMainPagerAdapter
import com.selnotro.atwork.modules.bing.util.bingMainPopupData
import com.selnotro.atwork.modules.bing.util.createBingMainMorePopup
import com.selnotro.atwork.modules.bing.util.handleItemClick
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.selnotro.atwork.modules.bing.vm.BingMainVM

/** The bing list: a tab per list type, a search entry, a new bing and the more menu. */
class BingMainFragment : BingBaseFragment() {

    private val mainVM: BingMainVM by viewModels()

    /**
     * Set in onViewCreated and readable from outside this class; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pagerAdapter: BingMainPagerAdapter
        private set

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val tvSearch = TextView(context).apply {
            text = getString(R.string.bing_search)
            setOnClickListener { BingSearchActivityV2.startActivity(context) }
        }
        val tvNew = TextView(context).apply {
            id = R.id.tv_bing_main_new
            text = getString(R.string.bing_new)
            setOnClickListener { NewBingActivity.startActivity(context) }
        }
        val tvMore = TextView(context).apply {
            id = R.id.tv_bing_main_more
            text = getString(R.string.more)
        }
        tvMore.setOnClickListener {
            // The popup is built anew on every tap, from the pager's page index at that moment.
            createBingMainMorePopup(viewPager.currentItem, tvMore).setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
                override fun click(title: String, pos: Int) {
                    // pos indexes the items the popup was built from.
                    handleItemClick(requireActivity(), pagerAdapter, bingMainPopupData.getOrNull(pos)?.mMainFabAction)
                }
            })
        }
        tabLayout = TabLayout(context)
        // A ViewPager needs a view id to save and restore its state, so one is generated here.
        viewPager = ViewPager(context).apply { id = View.generateViewId() }
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Width 0 with weight 1 gives the search entry all the width that the new and more
            // entries leave free.
            addView(tvSearch, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(tvNew)
            addView(tvMore)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(tabLayout)
            // Height 0 with weight 1 makes the pager fill the height left under the header and the
            // tabs.
            addView(viewPager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun findViews(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = BingMainPagerAdapter(this, mainVM, null)
        viewPager.adapter = pagerAdapter
        // The off-screen limit equals the page count, so no page is torn down when the user
        // switches tabs.
        viewPager.offscreenPageLimit = pagerAdapter.count
        // setupWithViewPager builds the tabs from the adapter, so the custom tab views can only be
        // set after it. The first tab is styled as selected because the pager starts on page 0.
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.let {
                it.customView = pagerAdapter.getTabView(requireContext(), i)
                if (i == 0) tabSelected(it) else tabUnSelect(it)
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = tabSelected(tab)
            override fun onTabUnselected(tab: TabLayout.Tab) = tabUnSelect(tab)
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
