/*
 * Gson models of the federation API answers. Each class extends BasicResponseJSON, so it carries
 * the envelope's status and message and adds its own typed "result". Where a result holds more
 * than one value, it gets a nested Result class. Every field is nullable or defaulted, so an
 * answer without "result" parses with result left null, and callers check it before use.
 */
package com.selnotro.atwork.api.sdk.federation.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.federation.data.FederationData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionData
import com.selnotro.atwork.infrastructure.model.federation.data.FederationUserData

/** The federations the login user may chat across. */
class QueryFederationsResponse(
    @SerializedName("result")
    val result: List<FederationData>? = null,
) : BasicResponseJSON()

/**
 * The answer to a signature request; result.signature is null when the server sends no result.
 */
class GenerateFederationSignatureResponse(
    @SerializedName("result")
    val result: Result? = null,
) : BasicResponseJSON() {
    class Result(
        /** The token to show a federation who the login user is (sent as a Bearer token). */
        @SerializedName("signature")
        val signature: String? = null,
    )
}

/** The conversation id a federation gives a chat between two of its participants. */
class TransferFederationConversionIdResponse(
    @SerializedName("result")
    val result: Result? = null,
) : BasicResponseJSON() {
    class Result(
        @SerializedName("conversation_id")
        val conversationId: String? = null,
    )

    /**
     * A shortcut to result.conversationId; it is null both when result is absent and when result
     * has no conversation_id.
     */
    val conversionId: String?
        get() = result?.conversationId
}

class FederationSendMessageResponse(
    @SerializedName("result")
    val result: Result? = null,
) : BasicResponseJSON() {
    /**
     * deliveryTime is a non-null Long, so a missing delivery_time reads as 0 rather than null.
     */
    class Result(
        @SerializedName("delivery_id")
        val deliveryId: String? = null,
        @SerializedName("delivery_time")
        val deliveryTime: Long = 0,
    )
}

class QueryFederationUserResponse(
    @SerializedName("result")
    val result: FederationUserData? = null,
) : BasicResponseJSON()

class SearchFederationUserResponse(
    @SerializedName("result")
    val result: List<FederationUserData>? = null,
) : BasicResponseJSON()

class SyncStarredFederationUserResponse(
    @SerializedName("result")
    val result: List<FederationUserData>? = null,
) : BasicResponseJSON()

class QueryFederationDiscussionResponse(
    @SerializedName("result")
    val result: FederationDiscussionData? = null,
) : BasicResponseJSON()

class SyncFederationDiscussionResponse(
    @SerializedName("result")
    val result: List<FederationDiscussionData>? = null,
) : BasicResponseJSON()
