package com.selnotro.atwork.cordova.plugin.zebra.model

import com.google.gson.annotations.SerializedName

/**
 * The Zebra scanner to connect or disconnect.
 */
class ZebraHandleConnectRequest(
    @SerializedName("scanner_id")
    var scannerId: Int = 0,
)
