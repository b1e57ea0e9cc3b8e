package com.selnotro.atwork.api.sdk.faceBio.requestModel

import com.google.gson.annotations.SerializedName

/** Turns face login on or off for the user; [avatar] names the face film that stays registered. */
class FaceBioToggle(
    @SerializedName("avatar")
    var avatar: String
) {
    @SerializedName("enable")
    var toggleEnable: Boolean = false

    /** The photo taken to confirm the change; kept on the device, not sent. */
    @Transient
    var photoPath: String? = null
}
