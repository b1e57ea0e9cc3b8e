/*
 * Shows a pinned image announcement as an image list plus an optional comment with coloured
 * mentions. AnnoImageChatViewRefreshUIPresenter draws the images and reads back this view's
 * widgets through the IAnnoImageChatView methods at the end of the class. Only the one-argument
 * constructor inflates the layout, builds the presenter and attaches the click handler. With the
 * attribute-set constructor, the lateinit fields stay unset, so setData would throw. Tapping an
 * image fills ImageSwitchInChatActivity's shared list with this message's images and opens that
 * viewer at the tapped image.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.resources.R.color
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.chat.util.TextMsgHelper
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.w6s.ctxApp

class PinAnnoImageChatView : RelativeLayout, IAnnoImageChatView {

    private var mContext: Context? = null

    private lateinit var mRvImageContent: RecyclerView
    private lateinit var mLlSomeStatusInfoWrapperParentInAnnoImageCommentView: LinearLayout
    private lateinit var mTvComment: TextView

    /**
     * Created in findView. It owns the adapter that registerListener attaches the click handler
     * to.
     */
    private lateinit var mAnnoImageChatViewRefreshUIPresenter: AnnoImageChatViewRefreshUIPresenter

    private var message: AnnoImageChatMessage? = null

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_anno_image_chat, this)
        mRvImageContent = view.findViewById(R.id.rv_image_content)

        mLlSomeStatusInfoWrapperParentInAnnoImageCommentView = view.findViewById(R.id.ll_some_status_info_wrapper_parent_in_anno_image_comment_view)
        mTvComment = mLlSomeStatusInfoWrapperParentInAnnoImageCommentView.findViewById(R.id.tv_comment_in_anno_image_comment_view)

        mAnnoImageChatViewRefreshUIPresenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }

    private fun registerListener() {
        // i is the adapter position, used directly as an index into message.contentInfos. This
        // assumes the adapter lists the images in the same order.
        mAnnoImageChatViewRefreshUIPresenter.adapter.setOnItemClickListener { adapter, view, i ->
            if (null == message) {
                return@setOnItemClickListener
            }

            if (FilePermissionManager.noPermissionImageReceive(message, true)) {
                return@setOnItemClickListener
            }

            // The viewer reads this static list, so it is replaced with only this message's
            // images. This keeps images from an earlier tap out of the pager.
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            ImageSwitchInChatActivity.sImageChatMessageList.addAll(message!!.imageContentInfoMessages)

            val imageContentMsgInfoList = message!!.contentInfos

            val imageContentMsgInfo = imageContentMsgInfoList[i]

            // The tapped content info is turned into an image chat message and looked up by
            // equality. If there is no match, indexOf returns -1, and that is what gets sent.
            val mmsPosition = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(imageContentMsgInfo.transformImageChatMessage(message))

            val intent = Intent()
            // The key "image_count" carries the starting position. For example, tapping the third
            // image gives 2 when the lists line up.
            intent.putExtra("image_count", mmsPosition)
            intent.putExtra("DATA_HIDE_INDEX_POS_UI", true)
            // The target class is set with the application context, but the launch goes through
            // mContext, the context this view was built with.
            intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
            mContext!!.startActivity(intent)
        }

    }

    fun setData(message: AnnoImageChatMessage) {
        this.message = message

        mAnnoImageChatViewRefreshUIPresenter.refreshItemView(message)

        // The comment-and-status wrapper is hidden when the comment is empty. The text below is
        // still assigned either way.
        if (StringUtils.isEmpty(message.comment)) {
            mLlSomeStatusInfoWrapperParentInAnnoImageCommentView.visibility = View.GONE
        } else {
            mLlSomeStatusInfoWrapperParentInAnnoImageCommentView.visibility = View.VISIBLE
        }

        // highlight @ mentions in the comment
        val commentText = TextMsgHelper.getShowText(message.comment)
        val ss = SpannableString(commentText)
        AutoLinkHelper.getAtInstance().filterSingleAt(message.mAtUserList, ss, context.resources.getColor(color.peer_link))
        AutoLinkHelper.getInstance().filterCommonAtAll(ss, context.resources.getColor(color.peer_link))
        mTvComment.text = ss
    }

    /**
     * This method and the two after it hand the inflated widgets to the presenter, so it can lay
     * out the images and the comment.
     */
    override fun commentView(): TextView {
        return mTvComment
    }

    override fun mediaContentView(): RecyclerView {
        return mRvImageContent
    }

    override fun commentAndSomeStatusInfoView(): View {
        return mLlSomeStatusInfoWrapperParentInAnnoImageCommentView
    }


}
