/*
 * Gson-mapped pair identifying a user by user ID and domain ID.
 */
package com.selnotro.atwork.api.sdk.contact.model

import com.google.gson.annotations.SerializedName

data class MetaContactData(

    @SerializedName("user_id")
    val userId: String,

    @SerializedName("domain_id")
    val domainId: String
)
