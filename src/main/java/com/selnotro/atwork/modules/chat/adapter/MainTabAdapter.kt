/*
 * Hosts one fragment per BeeWorksTab in a ViewPager2, keyed by the hash of each tab id, so a
 * fragment whose tab remains after updateTabs can be kept.
 */
package com.selnotro.atwork.modules.chat.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.main.helper.TabHelper

class MainTabAdapter(private val fragmentActivity: FragmentActivity): FragmentStateAdapter(fragmentActivity) {

    private val beeWorksTabs = ArrayList<BeeWorksTab>()



    fun updateTabs(tabs: List<BeeWorksTab>){
        beeWorksTabs.clear()
        beeWorksTabs.addAll(tabs)
        notifyDataSetChanged()
    }

    override fun getItemCount() = beeWorksTabs.size

    override fun createFragment(position: Int): Fragment {
        // A tab that TabHelper cannot build still gets an empty Fragment, which keeps the page
        // count equal to the size of the tab list.
        return TabHelper.createTabFragment(beeWorksTabs[position])?: Fragment()

    }

    /**
     * Must match getItemId so that the adapter can tell which existing fragments to keep after a
     * change.
     */
    override fun containsItem(itemId: Long): Boolean {
        val tab =  beeWorksTabs.find {
            it.id.hashCode().toLong() == itemId
        }

        return tab != null
    }

    override fun getItemId(position: Int): Long {
        return beeWorksTabs[position].id.hashCode().toLong()
    }

}
