/*
 * Holds a federation as Gson reads it; when the serial number or endpoint key is absent, the field
 * stays an empty string.
 */
package com.selnotro.atwork.infrastructure.model.federation.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.federation.Federation

/** A federation as the server sends it. */
class FederationData(
    @SerializedName("serial_no")
    val serialNo: String = "",
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("endpoint")
    val endpoint: String = "",
    @SerializedName("logo")
    val logo: String? = null,
)

/**
 * Copies the four fields unchanged, so an empty serial number passes into Federation as is.
 */
fun FederationData.toFederation(): Federation = Federation(serialNo, name, endpoint, logo)
