/*
 * chosen lists the admins who are not the owner. show records the admin count and the number of
 * non-owner members before the base grid is rebuilt, so maxSelectCount follows each read. Example:
 * five members, one of them the owner and two admins, gives 2 of 4, so maxSelectCount is 2. Every
 * action goes through the base run: the server call, a fresh read of the group, then show.
 */
package com.selnotro.atwork.modules.discussion.vm

import android.content.Context
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.modules.discussion.manager.remoteModifyDiscussionAdminsSync

/**
 * The admins of a group. Any member but the owner may be made admin: hasSet2AdminMembersSize
 * admins out of canSet2AdminMembersSize such members.
 */
class DiscussionAdminManagerVM : DiscussionMemberGridVM() {

    var hasSet2AdminMembersSize = 0
        private set
    var canSet2AdminMembersSize = 0
        private set

    /** How many more members may be picked as admins. */
    val maxSelectCount: Int
        get() = (canSet2AdminMembersSize - hasSet2AdminMembersSize).coerceAtLeast(0)

    override fun chosen(discussion: Discussion): List<DiscussionMember> =
        discussion.mMemberList.filter { it.isAdmin && !discussion.isOwner(it.userId) }

    /**
     * The counts are set before super.show updates the members flow.
     */
    override fun show(discussion: Discussion) {
        hasSet2AdminMembersSize = chosen(discussion).size
        canSet2AdminMembersSize = discussion.mMemberList.count { !discussion.isOwner(it.userId) }
        super.show(discussion)
    }

    /**
     * An empty call, so this only re-reads the group and shows it.
     */
    fun queryDiscussionChatMemberStatus(context: Context, discussionId: String) = run(context, discussionId) {}

    fun adminDiscussionMembersChat(context: Context, discussionId: String, contacts: List<ShowListItem>) =
        run(context, discussionId) { remoteModifyDiscussionAdminsSync(context, discussionId, ids(contacts), true) }

    fun unAdminDiscussionMembersChat(context: Context, discussionId: String, contacts: List<ShowListItem>) =
        run(context, discussionId) { remoteModifyDiscussionAdminsSync(context, discussionId, ids(contacts), false) }
}
