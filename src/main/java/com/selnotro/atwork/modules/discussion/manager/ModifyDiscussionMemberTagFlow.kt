/*
 * Builds a cold flow that updates the name and sort of one member tag, matched by id, in a
 * discussion's template. It then passes the full tag list with this flow's collector to
 * DiscussionTemplateManger.setDiscussionMemberTagFlow.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun modifyDiscussionMemberTag(context: Context, discussionId: String, tag: DiscussionMemberTag): Flow<Unit> = flow {
    val discussionQueryResultSync = DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(discussionQueryResultSync) ?: throw NetworkHttpResultErrorHandler.toException(discussionQueryResultSync.httpResult)
    val tagList = discussion.discussionTemplate.tags?.toMutableList() ?: mutableListOf()
    // If no tag has this id, nothing changes, but the unchanged list is still passed on.
    val modifyTag = tagList.firstOrNull { it.id == tag.id }
    // toMutableList copies only the list, so this changes the same tag object that the loaded
    // discussion's template holds.
    modifyTag?.let {
        modifyTag.name = tag.name
        modifyTag.sort = tag.sort
    }
    DiscussionTemplateManger.setDiscussionMemberTagFlow(context, this, discussion, tagList)
}
