/*
 * Builds each template URL from the api base, a path under discussion-templates or
 * discussions/{id}/template and the login user's access token. It sends the request with GET, POST
 * or DELETE and passes the result through parsed, which reads the body into the response type of
 * that call. Features and tags follow one pattern: a POST to the collection path replaces the
 * whole set, and the same path with ops=add adds one entry. The item path (feature or tag id)
 * changes that entry by POST or removes it by DELETE. Links between tags and members live under a
 * tag's members path, with ops=add or ops=remove.
 */
package com.selnotro.atwork.api.sdk.discussion

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTagsResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTemplatesResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import org.json.JSONArray
import org.json.JSONObject

// The calls on discussion templates: the templates offered, a discussion's features (entries),
// its member tags and which members carry them, and its label. Each returns the HttpResult with
// its parsed response; none throws.

private fun templateUrl(context: Context, path: String, ops: String? = null): String {
    // The token is read afresh on every call, so each request carries the login user's token as it
    // is at that moment.
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    // The ops parameter comes before the token and ends in its own "&". For example, ops "add"
    // gives "?ops=add&access_token=T", and no ops gives "?access_token=T".
    val opsParam = if (ops == null) "" else "ops=$ops&"
    // The path is joined straight after apiUrl, so paths here never start with a slash.
    return "${UrlConstantManager.getInstance().apiUrl}$path?${opsParam}access_token=$token"
}

/**
 * The body is parsed only on a net success. Otherwise the HttpResult comes back without a typed
 * response, so callers must check its success flags before reading one.
 */
private fun <T : BasicResponseJSON> parsed(httpResult: HttpResult, clazz: Class<T>): HttpResult {
    if (httpResult.isNetSuccess) {
        // The parsed object is handed to the HttpResult's result(...), where callers pick it up
        // together with the status of the request.
        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, clazz))
    }
    // The same HttpResult object is returned, so callers still see its status and raw body.
    return httpResult
}

/**
 * Serialized as {"member_ids":[...]} for both adding and removing a tag on members.
 */
private class TagMembersRequest(
    @SerializedName("member_ids")
    val memberIds: List<String>
)

/**
 * Body of a tag rename: only the tag's name is sent.
 */
private class TagTitleRequest(
    @SerializedName("name")
    val name: String?
)

/** The templates the login user may create discussions from. */
fun queryDiscussionTemplatesSync(context: Context): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().getHttp(templateUrl(context, "discussion-templates")), DiscussionTemplatesResponse::class.java)

/** The features a template brings. */
fun queryDiscussionFeaturesRemoteSync(context: Context, templateId: String): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().getHttp(templateUrl(context, "discussion-templates/$templateId/features")), DiscussionFeaturesResponse::class.java)

/** The discussion's features become these (each the feature's JSON), in this order. */
fun setDiscussionTemplateFeaturesSync(context: Context, discussionId: String, rawFeatureData: List<String>): HttpResult {
    /**
     * Each entry must be the text of a JSON object, or JSONObject's constructor throws before any
     * request is made.
     */
    val features = JSONArray()
    rawFeatureData.forEach { features.put(JSONObject(it)) }
    /**
     * The list keeps its order. For example, two entries give {"features":[{...},{...}]}, which
     * replaces the discussion's whole feature set.
     */
    val body = JSONObject().put("features", features).toString()
    /**
     * The same collection path with ops=add adds a single feature instead of replacing them all.
     */
    return parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template/features"), body), DiscussionFeaturesResponse::class.java)
}

/**
 * Sends one feature's JSON as the whole body; the answer is read as the discussion's features.
 */
fun addDiscussionTemplateFeatureSync(context: Context, discussionId: String, rawFeatureData: JSONObject): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template/features", "add"), rawFeatureData.toString()), DiscussionFeaturesResponse::class.java)

/** Replaces the feature stored under originalId with this one. */
fun modifyDiscussionTemplateFeatureSync(context: Context, discussionId: String, rawFeatureData: JSONObject, originalId: String): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template/features/$originalId"), rawFeatureData.toString()), DiscussionFeaturesResponse::class.java)

/**
 * DELETE on the feature's own path; the answer is still read as a features response.
 */
fun removeDiscussionTemplateFeature(context: Context, discussionId: String, featureId: String): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().deleteHttp(templateUrl(context, "discussions/$discussionId/template/features/$featureId")), DiscussionFeaturesResponse::class.java)

/** The discussion's member tags become these. */
fun setDiscussionMemberTagsSync(context: Context, discussionId: String, tags: List<DiscussionMemberTag>): HttpResult {
    // JsonUtil gives a JSON array as text, which JSONArray parses again so that "tags" nests as an
    // array rather than as a quoted string.
    val body = JSONObject().put("tags", JSONArray(JsonUtil.toJson(tags))).toString()
    return parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template/tags"), body), DiscussionTagsResponse::class.java)
}

/**
 * Adds one tag, serialized whole, through ops=add on the tags collection path.
 */
fun addDiscussionMemberTagOnline(context: Context, discussionId: String, tag: DiscussionMemberTag): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template/tags", "add"), JsonUtil.toJson(tag)), DiscussionTagsResponse::class.java)

/**
 * Only the title is sent for the tag found by tagId; the answer is read as the discussion's tags.
 */
fun modifyDiscussionMemberTag(context: Context, discussionId: String, tagId: String, title: String?): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template/tags/$tagId"), JsonUtil.toJson(TagTitleRequest(title))), DiscussionTagsResponse::class.java)

/**
 * DELETE on the tag's own path removes it; the answer is read as a tags response.
 */
fun removeDiscussionMemberTagOnline(context: Context, discussionId: String, tagId: String): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().deleteHttp(templateUrl(context, "discussions/$discussionId/template/tags/$tagId")), DiscussionTagsResponse::class.java)

/** Puts the tag on these members. */
fun setDiscussionTagMemberMapsOnline(context: Context, discussionId: String, tagId: String, userIds: List<String>): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template/tags/$tagId/members", "add"), JsonUtil.toJson(TagMembersRequest(userIds))), BasicResponseJSON::class.java)

/** Takes the tag off these members. */
fun removeDiscussionTagMemberMapsOnline(context: Context, discussionId: String, tagId: String, userIds: List<String>): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template/tags/$tagId/members", "remove"), JsonUtil.toJson(TagMembersRequest(userIds))), BasicResponseJSON::class.java)

/**
 * Only the label is sent, and the answer is parsed as the bare BasicResponseJSON envelope.
 */
fun modifyDiscussionTemplateSync(context: Context, discussionId: String, request: ModifyDiscussionTemplateRequest): HttpResult =
    parsed(HttpURLConnectionComponent.getInstance().postHttp(templateUrl(context, "discussions/$discussionId/template"), JsonUtil.toJson(request)), BasicResponseJSON::class.java)
