/*
 * Result telling whether a user source is the default one, with optional security settings. Gson
 * reads it from JSON, and it can be passed between Android components as a Parcelable or as a
 * Serializable. Parceling writes the flag as an int and then the settings object, and the nested
 * Creator reads them back in that same order.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.auth.SecuritySettingsResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserSourceSecurityResult(
        @SerializedName("default_user_source")
        val defaultUserSource: Boolean,
        @SerializedName("security_settings")
        val securitySettings: SecuritySettingsResult? = null
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (defaultUserSource) 1 else 0)
        dest.writeParcelable(securitySettings, flags)
    }

    class Creator : Parcelable.Creator<UserSourceSecurityResult> {
        override fun createFromParcel(parcel: Parcel): UserSourceSecurityResult {
            // Fields are read in the order writeToParcel wrote them, and any non-zero int becomes
            // true.
            return UserSourceSecurityResult(
                    parcel.readInt() != 0,
                    parcel.readParcelable(UserSourceSecurityResult::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<UserSourceSecurityResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSourceSecurityResult> = Creator()
    }
}
