/*
 * Shows chat search results as a list that mixes date timeline headers, message rows and a
 * free-version limit tip. getDefItemViewType maps each SearchMessageItemData to a view type,
 * onCreateDefViewHolder builds the matching item view, and convert binds the row by checking which
 * view class the holder carries. Message rows flagged isNoVisibleItem get a blur overlay sized to
 * the row. Keywords stored through setKeywords are passed to each message row when it is bound.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.chat.component.SearchMessageContentItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.modules.chat.data.SearchMessageTimeLineList
import com.selnotro.atwork.modules.vipVersion.component.FreeTipView
import com.selnotro.atwork.utils.BlurViewHelper
import eightbitlab.com.blurview.BlurView

class SearchMessageContentAdapter(list: SearchMessageTimeLineList<SearchMessageItemData>, private var window: Window, private var fragmentManager: FragmentManager) :
    BaseQuickAdapter<SearchMessageItemData, MessageItemHolder>(list) {
    private var keywords = arrayOf<String>()

    override fun convert(helper: MessageItemHolder?, item: SearchMessageItemData) {
        if (helper?.item is SearchMessageContentItemView) {
            val searchMessageContentItemView = helper?.item as SearchMessageContentItemView
            val blurView = searchMessageContentItemView.findViewById<BlurView>(R.id.blurView)
            if (item.isNoVisibleItem) {
                // The height is read inside post, after the view has been queued for layout; a
                // newly created row read directly can still report 0.
                searchMessageContentItemView.post {
                    val height: Int = searchMessageContentItemView.height
                    blurView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    BlurViewHelper.blurView(mContext, 2f, blurView, window)
                }
            }
            // Set on every bind because rows are recycled, so a previously blurred row must hide
            // the overlay when it is reused for a visible item.
            val visibility = if (item.isNoVisibleItem) View.VISIBLE else View.GONE
            blurView.visibility = visibility
            searchMessageContentItemView.setSearchItem(fromId = false, item = item, keywords = keywords, window = window)
        } else if (helper?.item is SearchResultDateItemView) {
            val searchResultDateItemView = helper?.item as SearchResultDateItemView
            searchResultDateItemView.setTitle(item.mName)
        } else {
            val freeTipView = helper?.item as FreeTipView
            freeTipView.refreshView()
        }
    }

    /**
     * Affects only rows bound after this call; rows already on screen keep the old keywords until
     * they are rebound.
     */
    fun setKeywords(keywords: Array<String>) {
        this.keywords = keywords
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): MessageItemHolder {
        // viewType values come from getDefItemViewType: 1 is a message, 2 is the free tip, and 0
        // or any other value gets a date header.
        val viewItem = when (viewType) {
            1 -> {
                //单聊或者群聊
                SearchMessageContentItemView(mContext)
            }
            2 ->
                // 免费版数量限制时的提示
                FreeTipView(mContext, fragmentManager)

            else -> {
                SearchResultDateItemView(mContext)
            }
        }
        return MessageItemHolder(viewItem)
    }

    override fun getDefItemViewType(position: Int): Int {
        val data = getItem(position)!!
        // mIsTimeLine is checked first, so an item flagged as both timeline and free-version
        // becomes a date header. The !! above throws when the position has no item.
        return if (data.mIsTimeLine) {
            //时间线
            0
        } else if (data.isFreeVersionItem) {
            //免费版数量限制时的提示
            2
        } else {
            // 消息
            1
        }
    }

}
