package com.selnotro.atwork.infrastructure.model.wallet_1

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A payment account bound to the wallet.
 */
@Parcelize
class AccountDoBindResponse(
    @SerializedName("id")
    var id: String? = null,
    /** The payment provider. */
    @SerializedName("provider")
    var provider: String? = null,
    @SerializedName("account")
    var account: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("create_time")
    var createTime: Long = 0L,
) : Parcelable
