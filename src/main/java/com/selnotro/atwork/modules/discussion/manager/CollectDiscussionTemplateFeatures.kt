/*
 * Loads the discussion for discussionId through a synchronous query and throws an exception built
 * from the query's HTTP result when no discussion can be taken from it. Each given feature is
 * turned into JSON with a 1-based "sort" field equal to its list position. The features are
 * appended after the raw data of the template's other features, and the merged list is handed with
 * this collector to DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.utils.JsonUtil

import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject

internal suspend fun FlowCollector<Unit>.collectDiscussionTemplateFeatures(
        context: Context,
        discussionId: String,
        features: List<ChatDetailFeature>,
    ) {
        val result = DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)

        val existDiscussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(result)

        // Failing here stops the function before anything is saved.
        if(null == existDiscussion) {
            throw NetworkHttpResultErrorHandler.toException(result.httpResult)
        }

        // For given features [a, b], a gets sort 1 and b gets sort 2; a feature with no
        // rawFeatureData is first serialized whole with JsonUtil.
        val innerOrderFeatures = features.mapIndexed { index, chatDetailFeature ->
            var rawFeatureData = chatDetailFeature.rawFeatureData
            if(null == rawFeatureData) {
                rawFeatureData = JsonUtil.toJson(chatDetailFeature)
            }
            val jsonObject = JSONObject(rawFeatureData)
            jsonObject.put("sort", index + 1)
            return@mapIndexed jsonObject.toString()
        }

        // features not in the given list keep their raw data, the given ones are appended in their new order
        val resultFeatures: List<String> = existDiscussion.discussionTemplate.features?.let {

            // If the template has no features, only the given features are saved, in their new
            // order.
            val savingFeatures = it.toMutableList()
            // removeAll matches by equals, so template entries equal to a given feature are
            // dropped and cannot appear twice in the saved list.
            savingFeatures.removeAll(features)

            // Remaining template features without rawFeatureData are dropped here, unlike given
            // features, which are serialized when raw data is missing.
            val savingJsonFeatures = savingFeatures.mapNotNull {
                return@mapNotNull it.rawFeatureData
            }.toMutableList()

            savingJsonFeatures.addAll(innerOrderFeatures)

            savingJsonFeatures

        }?: innerOrderFeatures

        DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow(
            context,
            this,
            existDiscussion,
            resultFeatures
        )
    }
