/*
 * Wraps a single string sent under the JSON key "box".
 */
package com.selnotro.atwork.api.sdk.boss.model.request

import com.google.gson.annotations.SerializedName

data class BossLogRequest(

    @SerializedName("box")//问题对象日志
    val box: String

)
