package com.selnotro.atwork.api.sdk.discussion

import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import org.json.JSONArray
import org.json.JSONObject

/** Keeps the server's own JSON of each feature next to the parsed feature (rawFeatureData). */
object DiscussionFactory {

    /**
     * From a response whose result holds "features": gives each parsed feature the JSON object
     * of the same id; null when there are no parsed features.
     */
    @JvmStatic
    fun assembleSetDiscussionFeaturesResult(responseJson: String?, features: List<ChatDetailFeature>?): List<ChatDetailFeature>? {
        if (features == null) return null
        val result = responseJson?.let { runCatching { JSONObject(it) }.getOrNull() }?.optJSONObject("result")
        assembleRawFeatures(result?.optJSONArray("features"), features)
        return features
    }

    /** Same for a discussion's JSON: its template's features get their raw JSON. */
    @JvmStatic
    fun assembleDiscussionFeatures(discussionJson: JSONObject?, discussion: Discussion?) {
        val features = discussion?.discussionTemplate?.features ?: return
        assembleRawFeatures(discussionJson?.optJSONObject("template")?.optJSONArray("features"), features)
    }

    private fun assembleRawFeatures(rawFeatures: JSONArray?, features: List<ChatDetailFeature>) {
        if (rawFeatures == null) return
        for (i in 0 until rawFeatures.length()) {
            val raw = rawFeatures.optJSONObject(i) ?: continue
            val id = raw.optString("id")
            features.firstOrNull { it.id == id }?.rawFeatureData = raw.toString()
        }
    }
}
