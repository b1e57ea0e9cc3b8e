package com.selnotro.atwork.modules.bing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewBingReplyContentPagerBinding
import com.w6s.model.bing.BingReply

/**
 * The reply page of a bing's detail: its replies (and who has read it), oldest first, or a
 * no-reply text when there are none. Page 0 is the only page; its tab shows how many replies
 * it holds.
 */
class BingDetailReplyPagerAdapter(
    private val context: Context,
    private val fragmentManager: FragmentManager
) : PagerAdapter() {

    private val replies = arrayListOf<BingReply>()
    private val replyAdapter = BingReplyItemAdapter(context, fragmentManager, this, replies)
    private var binding: ViewBingReplyContentPagerBinding? = null

    override fun getCount(): Int = 1

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(R.string.bing_reply) + if (replies.isEmpty()) "" else " ${replies.size}"

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = binding ?: ViewBingReplyContentPagerBinding.inflate(LayoutInflater.from(context), container, false).also {
            it.rvBingReplyContent.layoutManager = LinearLayoutManager(context)
            it.rvBingReplyContent.adapter = replyAdapter
            it.vNotReplyData.text = context.getString(R.string.bing_no_reply)
            binding = it
        }
        showNoData()
        container.addView(page.root)
        return page.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /** The replies of page [type] changed (the list may be the page's own list, already changed). */
    fun onDataObserved(list: ArrayList<BingReply>, type: Int) {
        if (type != 0) return
        if (list !== replies) {
            replies.clear()
            replies.addAll(list)
        }
        replyAdapter.notifyDataSetChanged()
        showNoData()
        notifyDataSetChanged()
    }

    private fun showNoData() {
        binding?.vNotReplyData?.visibility = if (replies.isEmpty()) View.VISIBLE else View.GONE
        binding?.rvBingReplyContent?.visibility = if (replies.isEmpty()) View.GONE else View.VISIBLE
    }
}
