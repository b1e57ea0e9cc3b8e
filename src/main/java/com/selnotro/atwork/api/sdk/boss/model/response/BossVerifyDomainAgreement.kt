package com.selnotro.atwork.api.sdk.boss.model.response

import com.google.gson.annotations.SerializedName

/** One agreement (user agreement, privacy policy) of a domain and when it last changed. */
data class BossVerifyDomainAgreement(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("refresh_time")
    val refreshTime: Long? = null,
)
