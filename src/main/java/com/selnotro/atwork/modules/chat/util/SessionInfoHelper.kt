package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.w6s.ctxApp

/** What a chat shows of its other side: the group or the person, with its name and avatar. */
class SessionDisplayInfo(
    val showListItem: ShowListItem?,
    val name: String?,
    val avatar: String?,
)

/** The other side of a chat session, looked up on the device (and for a group, else on the server). */
object SessionInfoHelper {

    /**
     * A group session gives its discussion, a person session its user; when neither is found the
     * session's own title and avatar stand in.
     */
    @JvmStatic
    fun getSessionDisplayInfoSync(session: Session): SessionDisplayInfo {
        val item: ShowListItem? = when (session.type) {
            SessionType.Discussion -> DiscussionManager.getInstance().queryDiscussionSync(ctxApp, session.identifier)
            SessionType.User -> UserManager.getInstance().queryLocalUser(session.identifier)
            else -> null
        }
        return SessionDisplayInfo(
            item,
            item?.title?.takeIf { it.isNotEmpty() } ?: session.title,
            item?.avatar?.takeIf { it.isNotEmpty() } ?: session.avatar
        )
    }
}
