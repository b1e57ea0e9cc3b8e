package com.selnotro.atwork.infrastructure.model.metadata.data

import com.google.gson.annotations.SerializedName

/**
 * One key/value attribute of a metadata record, as sent to the server.
 */
data class W6sMetadataAttribute(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String,
)
