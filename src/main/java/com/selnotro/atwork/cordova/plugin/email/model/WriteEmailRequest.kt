/*
 * Holds the Gson-mapped write-email arguments and splits the comma-separated "emails" value into
 * addresses for checking.
 */
package com.selnotro.atwork.cordova.plugin.email.model

import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.google.gson.annotations.SerializedName

class WriteEmailRequest(
    @SerializedName("emails")
    val address: String? = null,
    @SerializedName("content")
    val content: String? = null
) {
    val addressList: List<String>? get() = address?.split(",")

    val isLegal: Boolean get() {
        val addressList = addressList ?: return false
        return addressList.find {
            !PatternUtils.isEmail(it)
        } == null
    }
}
