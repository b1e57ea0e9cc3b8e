/*
 * Builds a cold flow that replaces one feature in a discussion's template. It removes the entry
 * whose id equals originalId, appends the raw data built from modifyFeature, and passes the list
 * with this flow's collector to DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun modifyDiscussionTemplateAppFeature(context: Context, discussionId: String, modifyFeature: ChatDetailFeature, originalId: String): Flow<Unit> = flow {
    val discussionQueryResultSync = DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(discussionQueryResultSync) ?: throw NetworkHttpResultErrorHandler.toException(discussionQueryResultSync.httpResult)
    val modifyFeatureData = DiscussionTemplateManger.getRawFeatureData(modifyFeature)
    // The filter uses originalId, not modifyFeature's id, so the old entry is removed even when
    // the edit changed the id. Features with null raw data are dropped too.
    val features = discussion.discussionTemplate.features?.filter { it.id != originalId }?.mapNotNull { it.rawFeatureData }?.toMutableList() ?: mutableListOf()
    // The replacement is appended, so it always ends up last in the list.
    features.add(modifyFeatureData.toString())
    DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow(context, this, discussion, features)
}
