/*
 * show publishes whether the whole group is banned, then turns the owner and admins into contact
 * items for cantBanMembers. It then lets the base grid list the members banned one by one. chosen
 * leaves admins and the owner out, so a banned admin appears only in cantBanMembers. Every action
 * runs through the base run: the server call, a fresh read of the group, then show, so both flows
 * follow each change.
 */
package com.selnotro.atwork.modules.discussion.vm

import android.content.Context
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.discussion.manager.remoteBanDiscussionAllSync
import com.selnotro.atwork.modules.discussion.manager.remoteBanDiscussionMembersSync
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberContactItemInfo
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The chat ban of a group: whether everyone is banned, and the members banned one by one. The
 * owner and admins can't be banned (cantBanMembers).
 */
class DiscussionChatBanVM : DiscussionMemberGridVM() {

    /**
     * False until the first read of the group is shown.
     */
    private val _allMemberChatBan = MutableStateFlow(false)
    val allMemberChatBan: StateFlow<Boolean> = _allMemberChatBan

    private val _cantBanMembers = MutableStateFlow<List<DiscussionMemberContactItemInfo>>(emptyList())
    val cantBanMembers: StateFlow<List<DiscussionMemberContactItemInfo>> = _cantBanMembers

    override fun chosen(discussion: Discussion): List<DiscussionMember> =
        discussion.mMemberList.filter { it.chatBanned && !it.isAdmin && !discussion.isOwner(it.userId) }

    override fun show(discussion: Discussion) {
        _allMemberChatBan.value = discussion.mAllChatBanned
        _cantBanMembers.value = discussion.mMemberList
            .filter { it.isAdmin || discussion.isOwner(it.userId) }
            .map { member ->
                DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.CONTACT, contact = User().also {
                    it.mUserId = member.userId
                    it.mDomainId = member.domainId
                    // The plain name is used here, while the grid's own items prefer the nickname
                    // when one is set.
                    it.mName = member.name
                    it.mAvatar = member.avatar
                })
            }
        super.show(discussion)
    }

    /**
     * Its call does nothing, so the group is just read and shown afresh.
     */
    fun queryDiscussionChatBanAndMemberStatus(context: Context, discussionId: String) = run(context, discussionId) {}

    /**
     * true bans the given members; the unban call below sends false.
     */
    fun banDiscussionMembersChat(context: Context, discussionId: String, contacts: List<ShowListItem>) =
        run(context, discussionId) { remoteBanDiscussionMembersSync(context, discussionId, ids(contacts), true) }

    fun unbanDiscussionMembersChat(context: Context, discussionId: String, contacts: List<ShowListItem>) =
        run(context, discussionId) { remoteBanDiscussionMembersSync(context, discussionId, ids(contacts), false) }

    /**
     * Sets the ban on the whole group; allMemberChatBan changes only after the re-read.
     */
    fun banOrUnbanDiscussionChat(context: Context, discussionId: String, ban: Boolean) =
        run(context, discussionId) { remoteBanDiscussionAllSync(context, discussionId, ban) }
}
