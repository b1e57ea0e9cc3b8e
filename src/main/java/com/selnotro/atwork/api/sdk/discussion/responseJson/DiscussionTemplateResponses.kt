/*
 * Typed envelopes for the template calls, each extending BasicResponseJSON with its payload under
 * "result". For templates the payload is the list itself; for features and tags it is an object
 * that wraps the list.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate

/** The templates the login user may create discussions from. */
class DiscussionTemplatesResponse(
    @SerializedName("result")
    var result: List<DiscussionTemplate>? = null
) : BasicResponseJSON() {

    /**
     * Gives a null-free view of result, so a missing or null list reads as empty.
     */
    val discussionTemplates: List<DiscussionTemplate>
        get() = result ?: emptyList()
}

/** A template's or discussion's features. */
class DiscussionFeaturesResponse(
    @SerializedName("result")
    var result: Result? = null
) : BasicResponseJSON() {

    /**
     * The features list sits one level down, under result.features, and both levels may be null.
     */
    class Result(
        @SerializedName("features")
        var chatDetailFeatures: List<ChatDetailFeature>? = null
    )
}

/** A discussion's member tags. */
class DiscussionTagsResponse(
    @SerializedName("result")
    var result: Result? = null
) : BasicResponseJSON() {

    /**
     * The tags list sits under result.tags; both the wrapper and the list may be null.
     */
    class Result(
        @SerializedName("tags")
        var discussionTags: List<DiscussionMemberTag>? = null
    )
}
