/*
 * Binds each Session to a SessionItemView built with anonymity chat off, and refreshes that view
 * from the session on each bind.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.SessionItemView

class ChatSessionListAdapter(sessionList: MutableList<Session>): BaseQuickAdapter<Session, SessionItemHolder>(-1, sessionList)  {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): SessionItemHolder {
        val sessionItemView = SessionItemView(context)
        sessionItemView.setAnonymityChat(false)
        return SessionItemHolder(sessionItemView)
    }

    override fun convert(sessionItemHolder: SessionItemHolder, sessionItem: Session) {
        sessionItemHolder.sessionItemView.refresh(sessionItem)
    }

    override fun getItemId(position: Int): Long {
       // The id is the hash of the identifier. Header rows are skipped first: with one header,
       // position 3 reads item 2. The raw position is used when there is no item or no identifier.
       return getItemOrNull(position - headerLayoutCount)?.identifier?.hashCode()?.toLong() ?: position.toLong()
    }

}
