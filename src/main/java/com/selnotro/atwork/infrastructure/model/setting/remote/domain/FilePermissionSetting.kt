package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import com.google.gson.annotations.SerializedName

/**
 * Where a file action (upload, preview, download...) is allowed: ip ranges allowed and denied.
 */
class FilePermissionSetting(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("allow_ips")
    val allowIps: List<String>? = null,
    @SerializedName("deny_ips")
    val denyIps: List<String>? = null,
)
