package com.selnotro.atwork.infrastructure.model.federation

import android.content.Context
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import kotlinx.parcelize.Parcelize

/**
 * A federation: another organisation's server the login user can chat with across (serialNo
 * identifies it, endpoint is where its api is).
 */
@Parcelize
class Federation(
    val serialNo: String,
    val name: String?,
    val endpoint: String,
    val logo: String? = null,
) : Parcelable {

    val showName: String
        get() = name?.takeIf { it.isNotEmpty() } ?: serialNo

    /** The login user has no profile in this federation yet. */
    fun isNotInitialized(context: Context): Boolean =
        FederationPersonalShareInfo.getFederationsLoginUser(context, serialNo) == null

    override fun equals(other: Any?): Boolean = other is Federation && other.serialNo == serialNo

    override fun hashCode(): Int = serialNo.hashCode()
}
