package com.selnotro.atwork.infrastructure.model.setting

import com.google.gson.annotations.SerializedName

/**
 * One setting (business case) of a source, e.g. "only the owner adds members" of a discussion;
 * mValue 1 is on, 0 off.
 */
class ConfigSetting(
    @SerializedName("source_id")
    @JvmField
    var mSourceId: String = "",
    @SerializedName("source_type")
    @JvmField
    var mSourceType: SourceType? = null,
    @SerializedName("business_case")
    @JvmField
    var mBusinessCase: BusinessCase? = null,
    @SerializedName("value")
    @JvmField
    var mValue: Int = 0,
) {

    /** Whether the setting is on (mValue 1). */
    val isOpen: Boolean
        get() = mValue == 1
}
