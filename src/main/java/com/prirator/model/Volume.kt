package com.prirator.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A volume of the document space: a user's own ("employee"), an organisation's ("org") or a shared
 * one ("custom"), with its space used and allowed.
 */
class Volume : Serializable {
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

    /** "show" puts a watermark on its documents. */
    @SerializedName("watermark")
    var watermark: String = ""

    @SerializedName("readonly")
    var readonly: Boolean = false

    @SerializedName("shareable")
    var shareable: Boolean = true

    /** 1 for a volume of others that the user is a member of (an associate). */
    @SerializedName("associate")
    var associate: Int = 0
}
