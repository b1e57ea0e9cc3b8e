package com.selnotro.atwork.infrastructure.model.skinTheme

import com.google.gson.annotations.SerializedName

/**
 * A skin theme the server offers: a zip (mediaId) for the system's default theme or for one
 * organisation.
 */
class SkinThemeRemoteDataItem(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("media_id")
    var mediaId: String = "",
    @SerializedName("org_code")
    var orgCode: String? = null,
    /** The theme of the whole system rather than of one organisation. */
    @SerializedName("system")
    var system: Boolean = false,
    @SerializedName("modify_time")
    var modifyTime: Long = 0L,
    /** Digest of the theme's zip: a new md5 means the theme changed. */
    @SerializedName("md5")
    var md5: String? = null,
) : ISkinThemeData {

    /** Each downloaded zip gets its own folder, so a new version never mixes with an old one. */
    override val localPathInfix: String
        get() = "remote/${mediaId}/"
}
