package com.selnotro.atwork.cordova.plugin.zebra.model

import com.google.gson.annotations.SerializedName

/**
 * The bluetooth address of the device a Zebra scanner is to pair with.
 */
class ZebraGeneratePairBarcodeRequest(
    @SerializedName("bluetooth_address")
    var bluetoothAddress: String = "",
)
