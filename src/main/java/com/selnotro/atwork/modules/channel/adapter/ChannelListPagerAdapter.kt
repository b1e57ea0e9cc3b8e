/*
 * Supplies a fixed list of fragments as pages and builds custom tab views titled from the matching
 * entry in tabTitles. Fragments and titles are paired by index, and the page count follows the
 * fragment list, so tabTitles must be at least as long.
 */
package com.selnotro.atwork.modules.channel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R

class ChannelListPagerAdapter(
        fragmentManager: FragmentManager,
        private val fragments: List<Fragment>,
        private val tabTitles: List<String>
) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Inflates a new tab view on each call, applies the app typeface, then shows the page title
     * for that position.
     */
    fun getTabView(context: Context, position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_tab_info, null)
        val tab = view.findViewById(R.id.tv_custom) as TextView
        tab.setAppTypeFace()
        tab.text = getPageTitle(position)
        return view
    }

}
