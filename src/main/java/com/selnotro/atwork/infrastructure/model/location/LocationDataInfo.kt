package com.selnotro.atwork.infrastructure.model.location

import com.google.gson.annotations.SerializedName

/**
 * The last known location, as kept on the device.
 */
data class LocationDataInfo(
    @SerializedName("longitude")
    val longitude: Double = 0.0,
    @SerializedName("latitude")
    val latitude: Double = 0.0,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("province")
    val province: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("address")
    val address: String? = null,
)
