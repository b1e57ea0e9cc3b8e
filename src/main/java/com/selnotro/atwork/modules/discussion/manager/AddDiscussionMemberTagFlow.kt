/*
 * Builds a cold flow that reads the discussion synchronously, appends the given member tag after
 * all existing tags, and passes the whole tag list with this flow's collector to
 * DiscussionTemplateManger.setDiscussionMemberTagFlow.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun addDiscussionMemberTag(context: Context, discussionId: String, tag: DiscussionMemberTag): Flow<Unit> = flow {
    val discussionQueryResultSync = DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)
    // If the query result holds no discussion, its HTTP result is turned into an exception that
    // fails the flow.
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(discussionQueryResultSync) ?: throw NetworkHttpResultErrorHandler.toException(discussionQueryResultSync.httpResult)
    val tagList = discussion.discussionTemplate.tags?.toMutableList() ?: mutableListOf()
    // The new tag's sort is set one above the highest existing sort, so with sorts 2 and 5 it gets
    // 6, and with no tags it gets 1.
    tag.sort = (tagList.maxByOrNull { currentTag -> currentTag.sort }?.sort ?: 0) + 1
    tagList.add(tag)
    DiscussionTemplateManger.setDiscussionMemberTagFlow(context, this, discussion, tagList)
}
