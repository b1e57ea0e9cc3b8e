package com.selnotro.atwork.modules.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R

/**
 * Feeds a ViewPager from two parallel lists, with page i showing fragments[i] under the title
 * tabTitles[i]. The page count comes from fragments alone, so tabTitles needs at least as many
 * entries or getPageTitle throws. getTabView builds a custom tab view that uses the same title.
 */
class BatchInformationNumberSettingPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>, private val tabTitles: List<String>) : FragmentPagerAdapter(fragmentManager) {


    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    /**
     * Returns the stored instance rather than creating one, so each position always maps to the
     * same fragment object.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun getTabView(context: Context, position: Int): View {
        // The view is inflated with no parent, so its root layout params only take effect once the
        // caller attaches it to a tab.
        val mView = LayoutInflater.from(context).inflate(R.layout.custom_tab_info, null)
        val tv = mView.findViewById<TextView>(R.id.tv_custom)
        tv.setAppTypeFace()
        tv.setText(getPageTitle(position))
        return mView
    }
}
