package com.selnotro.atwork.modules.discussion.model

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.ShowListItem
import kotlinx.parcelize.Parcelize

/**
 * How the discussion member picker behaves: which discussion, which members start picked or may
 * not be picked, whether the login user is offered, and how many may be picked (-1: no limit).
 * selectMode: 0 mention members, 2 pick the new owner, 3 pick several members.
 */
@Parcelize
class DiscussionMemberSelectControlAction(
    @set:JvmName("assignDiscussionId")
    var discussionId: String? = null,
    @set:JvmName("assignSelectMode")
    var selectMode: Int = 0,
    @set:JvmName("assignSelectedContacts")
    var selectedContacts: List<ShowListItem>? = null,
    var disabledContacts: MutableList<ShowListItem>? = null,
    /** These members start picked (the group's current admins, say). */
    var memberNeedToSelect: List<ShowListItem>? = null,
    var canSelectSelf: Boolean = true,
    /** The login user is left out. */
    var filterMe: Boolean = true,
    var maxCount: Int = -1,
) : Parcelable {

    // Builder-style setters, for callers written against the Java-style action (the property
    // setters above are renamed on the JVM to make room for them).

    fun setDiscussionId(discussionId: String?) = apply { this.discussionId = discussionId }

    fun setSelectMode(selectMode: Int) = apply { this.selectMode = selectMode }

    fun setSelectedContacts(selectedContacts: List<ShowListItem>?) = apply { this.selectedContacts = selectedContacts }
}
