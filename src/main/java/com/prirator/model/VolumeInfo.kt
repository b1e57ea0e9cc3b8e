package com.prirator.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A volume's rules for share links: how long a new link lasts, and the longest a link may last. */
class VolumeInfo : Serializable {
    @SerializedName("volume_id")
    var volumeId: String = ""

    /** How long a new share link lasts unless changed, in milliseconds. */
    @SerializedName("share_item_default_mills")
    var shareItemDefaultMills: Long = 7L * 24 * 60 * 60 * 1000

    /** The longest a share link may last, in milliseconds; 0 for no limit. */
    @SerializedName("expire_after_mills")
    var expireAfterMills: Long = 0
}
