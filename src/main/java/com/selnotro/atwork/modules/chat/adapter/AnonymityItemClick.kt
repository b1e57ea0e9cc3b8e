package com.selnotro.atwork.modules.chat.adapter

import com.selnotro.atwork.infrastructure.model.Session

/**
 * What a row of the anonymous session list asks for: open the session, or (from its swipe menu)
 * clear its records or delete it. A list that offers no swipe menu handles only the tap.
 */
abstract class AnonymityItemClick {

    abstract fun onItemClick(session: Session)

    open fun clearChatRecords(session: Session) {}

    open fun deleteSession(session: Session) {}
}
