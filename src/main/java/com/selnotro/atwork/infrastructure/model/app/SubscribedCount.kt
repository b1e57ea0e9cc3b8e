package com.selnotro.atwork.infrastructure.model.app

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** How many users installed an app. */
@Parcelize
class SubscribedCount(
    @SerializedName("app_id")
    var appId: String = "",
    @SerializedName("count")
    var count: Int = 0,
) : Parcelable
