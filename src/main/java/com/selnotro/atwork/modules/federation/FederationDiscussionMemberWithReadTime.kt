/*
 * Wraps a federation discussion member so it can be shown in contact lists. Every ShowListItem
 * getter and the selection state pass straight to the wrapped FederationUser. Only readTime is
 * held on the wrapper itself, and it starts at -1 until a caller sets it. Members become rows
 * through the extension below, and isYou asks FederationUserManager whether the row's federation
 * ids belong to the login user.
 */
package com.selnotro.atwork.modules.federation

import android.content.Context
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussionMember
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import com.selnotro.atwork.modules.federation.manager.FederationUserManager
import com.w6s.ctxApp
import kotlinx.parcelize.Parcelize

/**
 * A member of a federation discussion as a contact row, with when the member read a message (-1:
 * not read, or not known).
 */
@Parcelize
class FederationDiscussionMemberWithReadTime(
    val user: FederationUser,
    val sourceUserId: String,
    var readTime: Long = -1L,
) : ShowListItem {
    override fun getTitle(): String = user.title
    override fun getTitlePinyin(): String = user.titlePinyin
    override fun getTitleI18n(context: Context): String = user.getTitleI18n(context)
    override fun getParticipantTitle(): String = user.participantTitle
    override fun getAvatar(): String? = user.avatar
    override fun getId(): String = user.id
    override fun getBizId(): String = user.bizId
    override fun getDomainId(): String = user.domainId
    override fun getStatus(): String? = user.status
    /**
     * Selection is read from and written to the wrapped user, not to the row.
     */
    override fun isSelect(): Boolean = user.isSelect
    override fun select(isSelect: Boolean) = user.select(isSelect)
    override fun getPhone(): String? = user.phone
    override fun isOnline(): Boolean = user.isOnline
    override fun getInfo(): String? = user.info
}

/**
 * Each call makes a new row with readTime -1, so a read time known for an earlier row is not
 * carried over.
 */
fun FederationDiscussionMember.toFederationDiscussionMemberWithReadTime(): FederationDiscussionMemberWithReadTime =
    FederationDiscussionMemberWithReadTime(user, sourceUserId)

/** The member is the login user's own identity in the federation. */
fun FederationDiscussionMemberWithReadTime.isYou(): Boolean =
    FederationUserManager.isYouSync(ctxApp, user.federationId, user.federationUserId)
