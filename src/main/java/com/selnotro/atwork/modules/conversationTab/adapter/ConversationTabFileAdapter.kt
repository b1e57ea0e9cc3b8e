/*
 * Shows file search results of a conversation as three kinds of rows: timeline date headers,
 * message entries and a free-version tip. getDefItemViewType picks the type from each item's
 * flags, and onCreateDefViewHolder builds the matching view. convert then picks its binding by the
 * view's class. Message rows whose item is flagged isNoVisibleItem get a blur overlay that is
 * sized after layout. Keywords and the click listener are read only when a row is bound, so they
 * should be set before rows bind.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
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

/**
 *
 * @description 会话详情界面搜索文件搜索结果 adapter
 *
 */
class ConversationTabFileAdapter(
        list: SearchMessageTimeLineList<SearchMessageItemData>,
        private var window: Window,
        private var fragmentManager: FragmentManager
) : BaseQuickAdapter<SearchMessageItemData, MessageItemHolder>(list) {

    /**
     * While this is null, the locate and more icons do nothing when tapped.
     */
    private var mListener: ChildFuncListener? = null
    /**
     * Starts empty. Rows already bound keep the old terms until they are bound again.
     */
    private var keywords = arrayOf<String>()

    override fun convert(helper: MessageItemHolder?, item: SearchMessageItemData) {

        // The branches test the view's class, not the viewType. The last branch casts to
        // FreeTipView without a check.
        if(helper?.item is SearchMessageContentItemView){
            val searchMessageContentItemView = helper?.item as SearchMessageContentItemView

            val blurView = searchMessageContentItemView.findViewById<BlurView>(R.id.blurView)

            // post waits until the row has been laid out, so height is its measured size and not
            // 0.
            if(item.isNoVisibleItem) {
                //实现模糊的消息内容
                searchMessageContentItemView.post {
                    val height: Int = searchMessageContentItemView.height

                    //背景模糊度
                    val radius = 2f
                    val rlLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    blurView.layoutParams = rlLayoutParams
                    BlurViewHelper.blurView(mContext, radius, blurView, window)

                }
            }

            // This is set on every bind because holders are reused. A row that showed a blurred
            // item must hide the overlay once it holds a visible one.
            blurView.visibility = if(item.isNoVisibleItem) View.VISIBLE else View.GONE
            searchMessageContentItemView.setSearchItem(true, item, keywords, window)

            // Both listeners are set again on every bind, so each click reports the item now in
            // the row and not one from before.
            searchMessageContentItemView.findViewById<ImageView>(R.id.iv_pos_message).setOnClickListener {
                mListener?.posMessage(item)
            }

            searchMessageContentItemView.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
                // The view passed along is the locate icon, not the more icon that was tapped.
                mListener?.itemMore(searchMessageContentItemView.findViewById<ImageView>(R.id.iv_pos_message), item)
            }

        }else if(helper?.item is SearchResultDateItemView){
            (helper?.item as SearchResultDateItemView).setTitle(item.mName)
        }else{
            (helper?.item as FreeTipView).refreshView()
        }

    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MessageItemHolder {

         var view: LinearLayout

        // These numbers follow getDefItemViewType: 1 is a message, 2 is the free tip, and any
        // other value, which here is 0, is a date header.
        if (viewType == 1) {
             view = SearchMessageContentItemView(mContext)
        } else if(viewType == 2){
            view = FreeTipView(mContext, fragmentManager)
        } else {
            view = SearchResultDateItemView(mContext)
        }

        return MessageItemHolder(view)
    }


    /**
     * The timeline flag is checked first, so an item that has both mIsTimeLine and
     * isFreeVersionItem set gets 0. The !! throws if no item exists at that position.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)!!
        return if (item.mIsTimeLine) {
            0
        } else {
            if(item.isFreeVersionItem){
                2
            }else{
                1
            }
        }
    }

    fun setKeywords(keywords: Array<String>) {
        this.keywords = keywords
    }

    fun setChildListener(listener: ChildFuncListener) {
        mListener = listener
    }
}
