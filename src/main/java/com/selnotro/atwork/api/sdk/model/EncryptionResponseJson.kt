package com.selnotro.atwork.api.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * An answer whose "result" is AES-encrypted and Base64-encoded text (see ApiSecretHelper). A
 * plain answer keeps its JSON object as text here.
 */
class EncryptionResponseJson : BasicResponseJSON() {

    @SerializedName("result")
    var result: String? = null
}
