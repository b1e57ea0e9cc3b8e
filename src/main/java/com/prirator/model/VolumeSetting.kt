package com.prirator.model

import com.google.gson.annotations.SerializedName

/** Whether volumes of one type ("custom", "org", "employee", "discussion", ...) are hidden. */
class VolumeSetting {
    @SerializedName("type")
    var type: String = ""

    @SerializedName("hidden")
    var hidden: Boolean = false
}
