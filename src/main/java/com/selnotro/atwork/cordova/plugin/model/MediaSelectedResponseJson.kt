package com.selnotro.atwork.cordova.plugin.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The picture the media picker hands back: its local path.
 */
@Parcelize
class MediaSelectedResponseJson(
    @SerializedName("imageURL")
    var imageURL: String? = null
) : Parcelable
