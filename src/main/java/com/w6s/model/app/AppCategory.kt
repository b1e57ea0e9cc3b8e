package com.w6s.model.app

import com.google.gson.annotations.SerializedName

/**
 * The app store's categories as the server lists them.
 */
class AppCategory(
    @SerializedName("records")
    var records: MutableList<AppCategoryRecord> = mutableListOf(),

    @SerializedName("total")
    var total: Int = 0
)
