package com.selnotro.atwork.infrastructure.model.app

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** An app the login user installed. */
@Parcelize
class SubscribedEntry(
    @SerializedName("app_id")
    var appId: String = "",
) : Parcelable
