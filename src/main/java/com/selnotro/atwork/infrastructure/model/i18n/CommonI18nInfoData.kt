package com.selnotro.atwork.infrastructure.model.i18n

import com.google.gson.annotations.SerializedName

/**
 * The other-language names and descriptions that come with a server object, kept as JSON.
 */
data class CommonI18nInfoData(
    @SerializedName("en_name")
    var enName: String? = null,
    @SerializedName("tw_name")
    var twName: String? = null,
    @SerializedName("en_desc")
    var enDesc: String? = null,
    @SerializedName("tw_desc")
    var twDesc: String? = null,
)
