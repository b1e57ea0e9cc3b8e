/*
 * Request body carrying a list of strings serialized under the JSON key "keys".
 */
package com.selnotro.atwork.api.sdk.pinyin.model.request

import com.google.gson.annotations.SerializedName

data class TransferPinyinRequest(
        @SerializedName("keys")
        val keys: List<String>
) {
}
