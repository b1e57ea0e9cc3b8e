/*
 * A view pager adapter for the service main screen that reports one page and builds that page's
 * view on demand. Each page view is cached by position in viewCacheMap, so a later instantiateItem
 * call re-adds the same view instead of building a new one. Position 0 becomes a
 * ServiceMessagePagerView whose observers are registered before its loading starts. getTabView
 * builds a tab header whose text comes from getPageTitle.
 */
package com.velbevan.workplus.module.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.velbevan.workplus.module.chat.component.ServiceMessagePagerView
import com.velbevan.workplus.module.chat.component.ServiceVideoPager
import com.velbevan.workplus.module.chat.fragment.ServiceMainFragment
import com.velbevan.workplus.module.chat.vm.ServiceMainVM
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.R as InfrastructureR
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.w6s.ctxApp

class ServiceMainPagerAdapter(
    private val fragment: ServiceMainFragment,
    private val serviceMainVM: ServiceMainVM,
    private val appBundles: AppBundles
) :
    PagerAdapter() {

    /**
     * Keeps each page view once it is built, so a page keeps its state and its LiveData observers
     * are registered only once.
     */
    private val viewCacheMap = HashMap<Int, View>()

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return 1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (viewCacheMap.containsKey(position)) {
            container.addView(viewCacheMap[position]!!)
            return viewCacheMap[position]!!
        }
        if (position == 0) {
            val pagerView = ServiceMessagePagerView(fragment, serviceMainVM, appBundles)
            viewCacheMap[position] = pagerView
            container.addView(pagerView)
            // Observers are registered first; startLoadMessageData then creates the list adapter
            // and query request and issues the loads whose results reach these observers.
            pagerView.observerData()
            pagerView.startLoadMessageData(appBundles)
            return pagerView
        } else {
            val pagerView = ServiceVideoPager(fragment)
            viewCacheMap[position] = pagerView
            container.addView(pagerView)
            return pagerView
        }
    }

    fun getTabView(context: Context, position: Int): View {
        // Inflated with a null parent, so the root layout params from the XML are not applied
        // until the tab container adds this view.
        val tabView = LayoutInflater.from(context).inflate(R.layout.bing_tab_title, null)
        val textView = tabView.findViewById<TextView>(R.id.tvBingTabTitle)
        textView.text = getPageTitle(position)
        textView.setAppTypeFace()
        return tabView
    }

    /**
     * Position 0 gets the chat title; any other position gets the video title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) {
            ctxApp.getString(InfrastructureR.string.item_chat)
        } else {
            ctxApp.getString(R.string.service_video)
        }
    }
}
