package com.selnotro.atwork.api.sdk.app.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.app.App

/**
 * One app, as the server shows it to the login user.
 */
class QueryAppResponse(
    @SerializedName("result")
    val app: App? = null,
) : BasicResponseJSON()
