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
    var discussionId: String? = null,
    var selectMode: Int = 0,
    var selectedContacts: List<ShowListItem>? = null,
    var disabledContacts: MutableList<ShowListItem>? = null,
    /** Only these members are offered; null offers all. */
    var memberNeedToSelect: List<ShowListItem>? = null,
    var canSelectSelf: Boolean = true,
    /** The login user is left out. */
    var filterMe: Boolean = true,
    var maxCount: Int = -1,
) : Parcelable
