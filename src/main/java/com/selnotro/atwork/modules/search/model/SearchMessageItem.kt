/*
 * Wraps a chat that matched a search, with its message hit count, as a list item. Almost every
 * member forwards to the wrapped Session, so title, avatar, domain, status and selection are the
 * chat's own. The id and the biz id are both the session identifier. The phone is always null and
 * the item is never online; the info text is the count, so 3 hits show as "3".
 */
package com.selnotro.atwork.modules.search.model

import android.content.Context
import android.os.Parcel
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem

/**
 * A chat whose messages match a search: the chat's session and how many of its messages matched.
 */
class SearchMessageItem(
    val session: Session,
    val messageCount: Int = 0,
) : ShowListItem {

    /** Shown covered: too old for the free version. */
    var isNoVisibleItem: Boolean = false

    var isFreeVersionItem: Boolean = false

    override fun getTitle(): String? = session.title

    override fun getTitlePinyin(): String = session.titlePinyin

    override fun getTitleI18n(context: Context): String? = session.getTitleI18n(context)

    override fun getParticipantTitle(): String? = session.participantTitle

    override fun getAvatar(): String? = session.avatar

    override fun getId(): String = session.identifier

    override fun getBizId(): String = session.identifier

    override fun getDomainId(): String? = session.domainId

    override fun getStatus(): String? = session.status

    override fun isSelect(): Boolean = session.isSelect

    /**
     * Writes into the session itself, so picking this item also marks that Session as picked.
     */
    override fun select(isSelect: Boolean) = session.select(isSelect)

    override fun getPhone(): String? = null

    override fun isOnline(): Boolean = false

    /** How many messages matched. */
    override fun getInfo(): String = messageCount.toString()

    override fun describeContents(): Int = 0

    /**
     * Writes the session first and then the count; anything that reads this parcel back must use
     * the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(session, flags)
        dest.writeInt(messageCount)
    }
}
