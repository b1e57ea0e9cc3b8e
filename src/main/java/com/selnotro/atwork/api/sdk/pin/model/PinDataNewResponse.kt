package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to pinning a message: the new pin. */
class PinDataNewResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: PinDataResponseItem? = null
}
