package com.selnotro.atwork.modules.discussion.model

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

/** The title row of a member tag, with how many members carry it (sumLabel, e.g. "(2)"). */
class DiscussionMemberTagItemInfo(
    val tag: DiscussionMemberTag,
    val title: String?,
    val sumLabel: String,
) : IDiscussionMemberItemDisplay
