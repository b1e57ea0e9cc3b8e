package com.selnotro.atwork.api.sdk.sticker.responseJson

import com.google.gson.annotations.SerializedName

/** A sticker of a sticker set as the server lists it: the set (theme) it belongs to and its name. */
class StickerData {
    @SerializedName("theme_name")
    var themeName: String = ""

    @SerializedName("name")
    var name: String = ""
}
