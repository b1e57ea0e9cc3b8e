package com.selnotro.atwork.modules.discussion.model

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

/** A member row (or the add / remove button) under a member tag. */
class DiscussionMemberContactItemInfo(
    val type: DiscussionMemberItemInfoType,
    val tag: DiscussionMemberTag? = null,
    val contact: ShowListItem? = null,
) : IDiscussionMemberItemDisplay
