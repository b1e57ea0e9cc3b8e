package com.selnotro.atwork.cordova.plugin.zebra.model

import com.google.gson.annotations.SerializedName

/**
 * A pairing (or reset) barcode: its data and its image ("base64://..."), null when none was made.
 */
class ZebraGeneratePairBarcodeResponse(
    @SerializedName("data")
    var data: String? = null,
    @SerializedName("image")
    var image: String? = null,
)
