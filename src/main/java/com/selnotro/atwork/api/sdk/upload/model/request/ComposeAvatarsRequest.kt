package com.selnotro.atwork.api.sdk.upload.model.request

import com.google.gson.annotations.SerializedName

/**
 * 合成头像
 * */
data class ComposeAvatarsRequest (
    @SerializedName("avatars")
    private val avatars: List<String>
)
