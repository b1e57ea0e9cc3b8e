/*
 * Gson-serialisable request body that sends an operation name, a list of metadata attributes and
 * the target platforms, each under its JSON key.
 */
package com.selnotro.atwork.api.sdk.metadata.model

import com.selnotro.atwork.infrastructure.model.metadata.data.W6sMetadataAttribute
import com.google.gson.annotations.SerializedName

data class NoticeMessageMetadataRequest(

    @SerializedName("operation")
    private val operation: String,
    @SerializedName("attributes")
    private val attributes: List<W6sMetadataAttribute>,
    @SerializedName("platforms")
    private val platforms: List<String>,

)
