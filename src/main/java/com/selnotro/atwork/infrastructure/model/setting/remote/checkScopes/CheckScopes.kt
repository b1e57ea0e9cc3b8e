package com.selnotro.atwork.infrastructure.model.setting.remote.checkScopes

import com.google.gson.annotations.SerializedName

/**
 * Which features (by type) the login user may use in an organisation, as the server checked it.
 */
class CheckScopes(
    @SerializedName("scopes")
    var scopes: Map<String, Boolean>? = null,
    @SerializedName("expire_time")
    var expireTime: Long = 0L,
) {
    fun isAllowed(type: String): Boolean = scopes?.get(type) == true
}
