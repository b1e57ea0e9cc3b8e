package com.w6s.model.emblem

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An emblem's icons, small and big, each as media ids for the gained and the not gained state.
 */
class EmblemIcon(
    @SerializedName("small_icon")
    var emblemSmallIconStatus: EmblemIconStatus = EmblemIconStatus(),

    @SerializedName("big_icon")
    var emblemBigIconStatus: EmblemIconStatus = EmblemIconStatus()
) : Serializable

class EmblemIconStatus(
    @SerializedName("gained")
    var gainedStatus: String? = null,

    @SerializedName("not_gained")
    var notGainedStatus: String? = null
) : Serializable
