/*
 * Shows a screen with a title bar and two ViewPager pages of ChannelListTabFragment, each told its
 * position through an "_INDEX" argument and linked to a TabLayout. onViewCreated sets the title,
 * wires the back button, then builds the pages and tabs. mCurrentIndex is the shared state: the
 * page-change listener updates it, and refreshTab reads it to pick which tab gets the main content
 * color. Tab listeners then recolor the tv_custom text inside each tab's custom view.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentChannelListBinding
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.bing.util.getTabMainContentColor
import com.selnotro.atwork.modules.bing.util.getTabSecondaryContentColor
import com.selnotro.atwork.modules.channel.adapter.ChannelListPagerAdapter
import com.selnotro.atwork.support.BackHandledFragment
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList

/**
 * 公众号列表
 */
class ChannelListFragment : BackHandledFragment(R.layout.fragment_channel_list) {

    companion object {}

    private val binding: FragmentChannelListBinding by binding(FragmentChannelListBinding::bind)

    private val mFragmentList = ArrayList<Fragment>()
    private val mTabTitles = ArrayList<String>()
    /**
     * Index of the shown page, starting at 0 so the first tab opens; only the page-change listener
     * updates it after setup.
     */
    private var mCurrentIndex = 0
    private var mPagerAdapter: ChannelListPagerAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        registerListener()
        initData()
    }

    private fun initViews() {
        binding.titleBar.titleBarCommonTitle.text = ChannelUtil.getChannelName()
    }

    private fun initData() {
        // Pages and titles are added in matching order, because the adapter pairs mFragmentList[i]
        // with mTabTitles[i].
        mFragmentList.add(ChannelListTabFragment().apply {
            arguments = Bundle().apply {
                putInt("_INDEX", 0)
            }
        })
        mTabTitles.add(getString(R.string.channel_has_join))

        mFragmentList.add(ChannelListTabFragment().apply {
            arguments = Bundle().apply {
                putInt("_INDEX", 1)
            }
        })
        mTabTitles.add(getString(R.string.channel_has_no_join))

        mPagerAdapter = ChannelListPagerAdapter(childFragmentManager, mFragmentList, mTabTitles)
        binding.vpChannel.adapter = mPagerAdapter
        // With two pages, a limit of 2 keeps both pages alive so switching tabs does not rebuild
        // either one.
        binding.vpChannel.offscreenPageLimit = 2
        // This creates the tabs from the adapter, so refreshTab must run after it; earlier,
        // tabCount is zero and no custom views get installed.
        binding.chanelTabLayout.setupWithViewPager(binding.vpChannel)
        binding.vpChannel.currentItem = mCurrentIndex
        refreshTab()

        binding.chanelTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting applies the same color as selecting.
                tab?.also { tabSelected(it) }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.also { tabUnselected(it) }
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.also { tabSelected(it) }
            }
        })

        binding.vpChannel.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(position: Int) {
                mCurrentIndex = position
            }
        })
    }


    private fun registerListener() {
        binding.titleBar.titleBarCommonBack.setOnClickListener { finish() }
    }

    /**
     * When isInNew is true, adapter views are installed before recoloring; when false, the
     * existing views are only recolored. For example, with mCurrentIndex 1, tab 0 gets the
     * secondary color and tab 1 gets the main color.
     */
    private fun refreshTab(isInNew: Boolean = true) {
        for(index in 0 until binding.chanelTabLayout.tabCount) {
            binding.chanelTabLayout.getTabAt(index)?.also { tab ->
                if (isInNew) {
                    tab.customView = mPagerAdapter?.getTabView(mActivity, index)
                }
                if (mCurrentIndex == index) {
                    tabSelected(tab)
                } else {
                    tabUnselected(tab)
                }
            }
        }
    }

    private fun tabSelected(tab: TabLayout.Tab) {
        // customView is forced non-null, so this throws for a tab whose custom view refreshTab has
        // not set.
        tab.customView!!.findViewById<TextView>(R.id.tv_custom)
            .setTextColor(getTabMainContentColor())
    }

    private fun tabUnselected(tab: TabLayout.Tab) {
        tab.customView!!.findViewById<TextView>(R.id.tv_custom)
            .setTextColor(getTabSecondaryContentColor())
    }
}
