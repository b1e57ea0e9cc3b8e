/*
 * Shows sessions as SessionItemView rows built in code, each with a right-swipe menu whose actions
 * go to a caller-set AnonymityItemClick; the anonymity flag is applied when a row is created.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.SessionItemView
import com.selnotro.atwork.modules.task.component.RightSwipeViewGroup

class ChatAnonymitySessionListAdapter(sessionList: MutableList<Session>): BaseQuickAdapter<Session, AnonymitySessionItemHolder>(-1, sessionList) {

    private var itemClick: AnonymityItemClick? = null

    /**
     * Read only when a row view is created, so call setAnonymityChat before rows exist; rows made
     * earlier keep the old value.
     */
    private var mAnonymityChat = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): AnonymitySessionItemHolder {
        val view = SessionItemView(context)
        view.setAnonymityChat(mAnonymityChat)

        return AnonymitySessionItemHolder(view)
    }

    override fun convert(sessionItemHolder: AnonymitySessionItemHolder, sessionItem: Session) {

        sessionItemHolder.sessionItemView.refresh(sessionItem)


        val rightSwipeViewGroup: RightSwipeViewGroup = sessionItemHolder.sessionItemView.findViewById(R.id.ll_root_right_swipe)
        // Index 0 reports a click and leaves the menu open; 1 and 2 also close the menu, even when
        // no listener is set; other indexes are ignored.
        rightSwipeViewGroup.setOnItemClickListener { _, index, _ ->
            when(index) {
                0 -> {
                    itemClick?.onItemClick(sessionItem)
                }

                1 -> {
                    itemClick?.clearChatRecords(sessionItem)
                    rightSwipeViewGroup.hideMenu()
                }

                2 -> {
                    itemClick?.deleteSession(sessionItem)
                    rightSwipeViewGroup.hideMenu()
                }
            }

        }

    }

    override fun getItemId(position: Int): Long {

        // Removes header rows from the position, e.g. one header and position 3 give data index 2;
        // positions outside the data fall back to the position itself.
        val item: Session? = getItemOrNull(position - headerLayoutCount)
        return item?.identifier?.hashCode()?.toLong() ?: position.toLong()

    }

    fun setAnonymityChat(anonymityChat: Boolean) {
        this.mAnonymityChat = anonymityChat
    }

    fun setAnonymityItemClickListener(click: AnonymityItemClick) {
        this.itemClick = click
    }

}
