package com.selnotro.atwork.api.sdk.wallet_1.responseJson

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A red envelope cover: its id, name, the media id of its picture and of its background. */
@Parcelize
class TransactionCoversCover(
    @SerializedName("cover_id")
    var coverId: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("cover")
    var cover: String? = null,
    @SerializedName("background_cover")
    var backgroundCover: String? = null,
) : Parcelable
