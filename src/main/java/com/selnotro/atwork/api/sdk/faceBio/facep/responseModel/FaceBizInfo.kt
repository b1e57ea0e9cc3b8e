package com.selnotro.atwork.api.sdk.faceBio.facep.responseModel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A face recognition business the server opened: its token, which the recognition and its agreement carry. */
@Parcelize
data class FaceBizInfo(
    @SerializedName("biz_token")
    val bizToken: String? = null,
    @SerializedName("expire_time")
    val expireTime: Long = 0L,
) : Parcelable
