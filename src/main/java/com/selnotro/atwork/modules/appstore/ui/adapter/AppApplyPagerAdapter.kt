/*
 * ViewPager adapter with one page per AppApplyStatistics entry, each page an AppApplyListPagerView
 * for that appId built with the current status and keyword. Pages are cached by appId, so a page
 * removed in destroyItem is re-added later instead of rebuilt. Returning POSITION_NONE makes the
 * pager re-instantiate every page on notifyDataSetChanged. Tab titles come from getPageTitle, and
 * clear swaps the status and drops every cached page, so pages built afterwards use the new
 * status.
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
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyStatistics
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.appstore.ui.component.AppApplyListPagerView
import com.w6s.ctxApp

class AppApplyPagerAdapter(
    private val fa: FragmentActivity, private val fragment: Fragment, private var status: String,
    private val applyStatisticsList: MutableList<AppApplyStatistics>
) :
    PagerAdapter() {

    /**
     * Keyed by appId, so two entries with the same appId share one view.
     */
    private val viewCacheMap = HashMap<String, AppApplyListPagerView>()

    private var refreshAppId = ""

    /**
     * Only read when a new page is built, so changing it does not affect pages already cached.
     */
    var kw = ""

    override fun getCount(): Int {
        return applyStatisticsList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A cached page is re-attached and told to refresh, keeping its original status and
        // keyword.
        if (viewCacheMap.containsKey(applyStatisticsList[position].appId)) {
            val view = viewCacheMap[applyStatisticsList[position].appId]!!
            container.addView(view)
            view.refreshAppId(refreshAppId)
            return view
        }

        val appApplyListPagerView =
            AppApplyListPagerView(fa, fragment, applyStatisticsList[position].appId, status, kw)
        viewCacheMap[applyStatisticsList[position].appId] = appApplyListPagerView
        container.addView(appApplyListPagerView)
        return appApplyListPagerView
    }

    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
        // The view is detached but stays in viewCacheMap for reuse.
        container.removeView(viewObject as View)
    }

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence {
        val currentStatistics = applyStatisticsList[position]
        // Example: status "applying" with applyingCount 2, 3 and 0 gives "showName(5)"; for
        // "approved" with approved 1 and rejected 2 on one entry and 0 elsewhere it gives "(3)". A
        // total of 0 falls through to the per-entry title.
        if (position == 0) {//第一个tab，标题显示总的待审核数目或总的处理完成数目
            var total = 0
            if (status == "applying") {
                applyStatisticsList.forEach {//统计总的待审核数目
                    total += it.applyingCount
                }
            }
            if (status == "approved") {
                applyStatisticsList.forEach {//统计总的处理完成数目
                    total += (it.approvedCount + it.rejectedCount)
                }
            }
            if (total > 0) {//如果需要显示数字，直接返回标题（数字）
                return "${currentStatistics.showName}($total)"
            }
        }
        //显示当前租户的名字
        val sourceOrg = OrganizationManager.getInstance()
            .getOrganizationSyncByOrgCode(ctxApp, currentStatistics.ownerId)

        if (status == "applying" && currentStatistics.applyingCount > 0) {
            //显示当前租户的名字+待审核数目
            return "${currentStatistics.showName}-${sourceOrg?.getTitleI18n(ctxApp).orEmpty()}(${currentStatistics.applyingCount})"
        }
        // Any status other than "applying" or "approved", or a zero count, ends with the bare
        // showName.
        if (status == "approved" && (currentStatistics.approvedCount + currentStatistics.rejectedCount) > 0) {
            //显示当前租户的名字+处理完成数目
            return "${currentStatistics.showName}-${sourceOrg?.getTitleI18n(ctxApp).orEmpty()}(${currentStatistics.approvedCount + currentStatistics.rejectedCount})"
        }
        //显示标题
        return currentStatistics.showName
    }

    fun getTabView(context: Context, position: Int): View {
        // Inflating with a null root means the layout's root layout params are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.bing_tab_title, null)
        val tvBingTabTitle = view.findViewById<TextView>(R.id.tvBingTabTitle)

        tvBingTabTitle.text = getPageTitle(position)
        tvBingTabTitle.setAppTypeFace()
        return view
    }

    /**
     * Each cached page is cleared before the map is emptied, so instantiateItem then builds fresh
     * pages with the new status.
     */
    fun clear(status: String) {
        this.status = status
        viewCacheMap.values.forEach {
            it.clear()
        }
        viewCacheMap.clear()
    }

}
