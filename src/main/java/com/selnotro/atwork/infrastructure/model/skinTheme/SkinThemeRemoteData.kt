package com.selnotro.atwork.infrastructure.model.skinTheme

import com.google.gson.annotations.SerializedName

/**
 * The skin themes kept for one organisation.
 */
class SkinThemeRemoteData(
    @SerializedName("items")
    var skinThemeRemoteDataItems: ArrayList<SkinThemeRemoteDataItem>? = null,
)
