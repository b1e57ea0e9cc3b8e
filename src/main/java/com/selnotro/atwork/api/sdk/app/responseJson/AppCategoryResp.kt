/*
 * Carries one AppCategory read from the JSON result key; a new AppCategory is used when that key
 * is absent.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName
import com.w6s.model.app.AppCategory

data class AppCategoryResp(
    @SerializedName("result")
    val appCategory: AppCategory = AppCategory()
): BasicResponseJSON() {
}
