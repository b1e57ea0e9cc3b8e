/*
 * Pairs a channel member item type with an optional contact, shown as a discussion member item.
 */
package com.selnotro.atwork.modules.channel.model

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.discussion.model.IDiscussionMemberItemDisplay

class ChannelMemberContactItemInfo(val type: ChannelMemberItemInfoType, val contact: ShowListItem? = null) : IDiscussionMemberItemDisplay {
}
