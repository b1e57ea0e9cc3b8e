/*
 * Builds a cold flow that adds a feature to a discussion's template. It reads the discussion,
 * collects the raw JSON of the existing features, serializes the new feature to JSON and appends
 * it, then passes the string list and this flow's collector to
 * DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.utils.JsonUtil

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import org.json.JSONObject

fun addDiscussionTemplateFeature(context: Context, discussionId: String, feature: ChatDetailFeature): Flow<Unit> = flow {
    val discussionQueryResultSync = DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(discussionQueryResultSync) ?: throw NetworkHttpResultErrorHandler.toException(discussionQueryResultSync.httpResult)
    // Existing features with a null rawFeatureData are dropped from the list that is sent.
    val features = discussion.discussionTemplate.features?.mapNotNull { it.rawFeatureData }?.toMutableList() ?: mutableListOf()
    val featureData = JSONObject(JsonUtil.toJson(feature))
    // Every added feature gets the fixed sort 999, whatever its own value.
    featureData.put("sort", 999)
    // An empty id is removed so the JSON carries no id key at all, rather than an empty one.
    if (feature.id.isEmpty()) {
        featureData.remove("id")
    }
    features.add(featureData.toString())
    DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow(context, this, discussion, features)
}
