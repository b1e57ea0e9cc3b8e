/*
 * Shows a pinned link share as a card with title, summary and cover, and opens the link on tap.
 * Filling the card is delegated: setData stores the message and calls a
 * ShareLinkChatViewRefreshUIPresenter that was given this view. The view exposes its inflated
 * views to the presenter through the IShareLinkChatView getters. Both constructors create the
 * presenter, but only the one-argument constructor inflates the layout and wires the click.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper

class PinLinkShareChatView : RelativeLayout, IShareLinkChatView {

    private lateinit var mContext: Context

    private var mContentView: LinearLayout? = null

    private var mCoverView: ImageView? = null

    private var mTitleView: TextView? = null

    /**
     * Created in both constructors, so setData can always call it.
     */
    private lateinit var presenter: ShareLinkChatViewRefreshUIPresenter

    private var message: ShareChatMessage? = null

    private var mSummaryView: TextView? = null

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
        presenter = ShareLinkChatViewRefreshUIPresenter(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        presenter = ShareLinkChatViewRefreshUIPresenter(this)
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(
            R.layout.view_pin_link_share_chat,
            this
        )

        mContentView =
            v.findViewById<View>(R.id.chat_left_share_content) as LinearLayout?
        mContentView?.setBackgroundResource(R.drawable.skin_shape_surface_background1_normal)
        mCoverView =
            v.findViewById<View>(R.id.chat_left_share_cover) as ImageView?
        mTitleView =
            v.findViewById<View>(R.id.chat_left_share_title) as TextView?
        mSummaryView =
            v.findViewById<View>(R.id.link_summary) as TextView?
    }

    private fun registerListener() {
        mContentView!!.setOnClickListener {
            // The message is read at click time, so the link opened is the one from the latest
            // setData call.
            ShareMsgHelper.jumpLinkShare(mContext, message)
        }
    }

    fun setData(message: ShareChatMessage) {
        this.message = message
        presenter.refreshItemView(message)
    }

    /**
     * These getters use !!, so they throw unless findView has run, and only the one-argument
     * constructor runs it.
     */
    override fun titleView(): TextView {
        return mTitleView!!
    }

    override fun summaryView(): TextView {
        return mSummaryView!!
    }

    override fun coverView(): ImageView {
        return mCoverView!!
    }
}
