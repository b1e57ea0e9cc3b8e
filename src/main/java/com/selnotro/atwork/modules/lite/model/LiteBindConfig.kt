package com.selnotro.atwork.modules.lite.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The server a lite client is bound to, as read from a bind QR code.
 */
@Parcelize
class LiteBindConfig(
    @SerializedName("domain_id")
    var domainId: String? = null,
    @SerializedName("domain_name")
    var mDomainName: String? = null,
    @SerializedName("api_url")
    var apiUrl: String? = null,
) : Parcelable {

    /** The name shown for the server: its name, or its address when it has none. */
    fun getDomainName(): String = mDomainName?.takeIf { it.isNotEmpty() } ?: apiUrl ?: ""
}
