/*
 * Supplies a ViewPager with one AppStoreContentPagerView page per category record, keyed by the
 * record's id. Each page is built once and kept in a map, so swiping away only detaches the view
 * and swiping back reattaches the same instance with its state. Category titles feed both
 * getPageTitle and getTabView, which inflates a custom tab label.
 */
package com.selnotro.atwork.modules.appstore.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter

import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.appstore.ui.component.AppStoreContentPagerView
import com.selnotro.atwork.modules.appstore.vm.AppStoreMainVM
import com.w6s.model.app.AppCategoryRecord

import java.util.HashMap

/**
 * 应用分类视图: AppStoreContentPagerView
 */
class AppStoreCategoryPagerAdapter(
    private val fa: FragmentActivity,
    private val fragment: Fragment,
    private val mainVM: AppStoreMainVM,
    private val appCategoryList: MutableList<AppCategoryRecord>
) :
    PagerAdapter() {

    /**
     * Maps category id to its page view; destroyItem never removes entries, so every visited page
     * stays cached for the adapter's lifetime.
     */
    private val viewCacheMap = HashMap<String, AppStoreContentPagerView>()

    /**
     * The count follows the list directly, so callers must call notifyDataSetChanged after
     * changing the list.
     */
    override fun getCount() = appCategoryList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // On a cache hit, the existing view is added back to the container instead of being
        // rebuilt.
        if (viewCacheMap.containsKey(appCategoryList[position].id)) {
            val view = viewCacheMap[appCategoryList[position].id] as AppStoreContentPagerView
            container.addView(view)
            return view
        }
        // On a cache miss, a new page is built for this category id with the shared main VM and
        // stored before being attached.
        val view = AppStoreContentPagerView(fa, fragment, appCategoryList[position].id, mainVM)
        viewCacheMap[appCategoryList[position].id] = view

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
        // This only detaches the view; the cached instance is reused by the next instantiateItem
        // for the same id.
        container.removeView(viewObject as View)
    }

    /**
     * instantiateItem returns the view itself as the page key, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getPageTitle(position: Int) = appCategoryList[position].showTitle;
    /**
     * The tab layout is inflated without a parent, and its label gets the position's title and the
     * app typeface.
     */
    fun getTabView(context: Context, position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.bing_tab_title, null)
        val tvBingTabTitle = view.findViewById<TextView>(R.id.tvBingTabTitle)

        tvBingTabTitle.text = getPageTitle(position)
        tvBingTabTitle.setAppTypeFace();
        return view;
    }
}
