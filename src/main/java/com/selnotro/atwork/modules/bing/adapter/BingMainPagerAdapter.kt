package com.selnotro.atwork.modules.bing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.bing.component.BingContentPagerView
import com.selnotro.atwork.modules.bing.listener.OnBingItemMoreClickListener
import com.selnotro.atwork.modules.bing.vm.BingMainVM
import com.w6s.model.bing.Bing

/**
 * The pages of the bing list, one per list type (all, unconfirmed, sent, new replies, starred).
 * The unconfirmed and new-reply tabs show how many bings they hold.
 */
class BingMainPagerAdapter(
    private val fragment: Fragment,
    private val mainVM: BingMainVM,
    private val listener: OnBingItemMoreClickListener?
) : PagerAdapter() {

    private val pages = HashMap<Int, BingContentPagerView>()
    private val tabViews = HashMap<Int, View>()
    private val counts = HashMap<Int, Int>()

    /** Batch mode of every page: rows show their check boxes. */
    var isSelectMode = false
        set(value) {
            field = value
            pages.values.forEach { it.setSelectMode(value) }
        }

    override fun getCount(): Int = TITLES.size

    override fun getPageTitle(position: Int): CharSequence = TITLES[position]

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages.getOrPut(position) {
            // A new page shows what the app has at once, then the newest page from the server.
            BingContentPagerView(fragment, this, mainVM, fragment.viewLifecycleOwner, position, listener).also { it.onRefresh(position) }
        }
        page.setSelectMode(isSelectMode)
        if (page.parent == null) {
            container.addView(page)
        }
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /** Reloads the page of [type] from the server. */
    fun refresh(type: Int) {
        pages[type]?.onRefresh(type)
    }

    /** A page's list changed; its tab shows the new count. */
    fun onPagerDataObserved(list: List<Bing>, type: Int) {
        counts[type] = list.size
        tabViews[type]?.findViewById<TextView>(R.id.bingUnreadNum)?.text = countText(type)
    }

    private fun countText(type: Int): String = counts[type]?.takeIf { it > 0 }?.toString() ?: ""

    fun getTabView(context: Context, position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.bing_tab_title, null)
        view.findViewById<TextView>(R.id.tvBingTabTitle).text = getPageTitle(position)
        view.findViewById<TextView>(R.id.bingUnreadNum).text = countText(position)
        tabViews[position] = view
        return view
    }

    companion object {
        private val TITLES = arrayOf("全部", "未确认", "我发出的", "新回复", "标记")
    }
}
