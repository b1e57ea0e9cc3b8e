/*
 * Base class for pin list items. The constructor inflates the subclass's layout into this view,
 * finds the date label and the select checkbox, and then calls the subclass hooks to find its
 * other views and attach listeners. setMessage fills in the avatar and name, and only does so once
 * findOtherView has assigned them. It then passes the message to the presenter, if one is set.
 */
package com.selnotro.atwork.modules.chat.component.pin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter
import com.selnotro.atwork.utils.AvatarHelper

abstract class BasePinItemView : RelativeLayout {

    lateinit var message: ChatPostMessage
    var messageItem: View? = null

    var avatar: ImageView? = null
    var nameLabel: TextView? = null
    var tvSentDate: TextView? = null

    var cbToggle: CheckBox? = null

    protected var chatViewRefreshUIPresenter: IChatViewRefreshUIPresenter<out ChatPostMessage>? = null

    /**
     * The abstract hooks run inside this constructor, before the subclass's property initializers,
     * so they must not rely on those fields.
     */
    constructor(ctx: Context) : super(ctx) {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root, inflate attaches the layout and returns the root, so messageItem
        // is this view.
        messageItem = inflater.inflate( getPinItemLayout(), this)

        tvSentDate = messageItem?.findViewById(R.id.favorite_date)
        cbToggle = messageItem?.findViewById(R.id.favorite_select_toggle)

        findOtherView(messageItem)
        registerListener()
    }

    fun setMessage(context: Context, message: ChatPostMessage) {
        this.message = message

        AvatarHelper.setUserAvatarById(avatar, message.from, message.mFromDomain, true, true)

        nameLabel?.text = message.mDisplayName
        tvSentDate?.text = "2020-01-01"

        handlePresenter(message)
    }

    fun setChecked(isCheck: Boolean) {
        cbToggle?.isChecked = isCheck
    }

    /**
     * The cast drops the out projection so refreshItemView can take the message.
     */
    protected open fun handlePresenter(message: ChatPostMessage) {
        (chatViewRefreshUIPresenter as IChatViewRefreshUIPresenter<ChatPostMessage>?)?.refreshItemView(message)
    }

    abstract fun findOtherView(parentView: View?)

    abstract fun getPinItemLayout(): Int

    abstract fun registerListener()
}
