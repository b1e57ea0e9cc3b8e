package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * A volume of the document space: a user's own ("employee"), an organisation's ("org") or a shared
 * one ("custom"), with its space used and allowed.
 */
class Volume {
    @SerializedName("id")
    var volumeId: String = ""

    @SerializedName("type")
    var volumeType: String = ""

    @SerializedName("owner_code")
    var ownerCode: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("pinyin")
    var pinyin: String = ""

    /** Bytes its documents take. */
    @SerializedName("used")
    var used: Long = 0

    /** Bytes it may hold; 0 when unlimited. */
    @SerializedName("quota")
    var quota: Long = 0
}
