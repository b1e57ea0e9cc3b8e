package com.prirator.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A volume's rules for share links: how long a new link lasts, and the longest a link may last. */
class VolumeInfo : Serializable {
    @SerializedName("volume_id")
    var volumeId: String = ""

    /** The volume itself: what it is, its settings and its space (bytes). */
    @SerializedName("volume_type")
    var volumeType: String = ""

    @SerializedName("owner_code")
    var ownerCode: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("shareable")
    var shareable: Boolean = false

    @SerializedName("readonly")
    var readOnly: Boolean = false

    @SerializedName("watermark")
    var watermark: String = ""

    @SerializedName("max_size")
    var maxSize: Long = 0

    @SerializedName("total_size")
    var totalSize: Long = 0

    /** How long a new share link lasts unless changed, in milliseconds. */
    @SerializedName("share_item_default_mills")
    var shareItemDefaultMills: Long = 7L * 24 * 60 * 60 * 1000

    /** The longest a share link may last, in milliseconds; 0 for no limit. */
    @SerializedName("expire_after_mills")
    var expireAfterMills: Long = 0
}
