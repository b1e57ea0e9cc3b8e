package com.selnotro.atwork.infrastructure.model.bot

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** What a webhook call must carry to be accepted: a secret, a key word, or a caller address. */
@Parcelize
class BotSecuritySettings(
    @SerializedName("secret")
    var secret: String = "",
    @SerializedName("key_words")
    var keyWords: MutableList<String> = mutableListOf(),
    @SerializedName("allow_ips")
    var allowIps: MutableList<String> = mutableListOf(),
) : Parcelable
