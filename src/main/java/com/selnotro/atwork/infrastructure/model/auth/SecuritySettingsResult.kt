package com.selnotro.atwork.infrastructure.model.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The login security settings of a user source: which second factors it asks for. Parceled by
 * hand (it sits inside UserSourceSecurityResult, which is parceled by hand too).
 */
class SecuritySettingsResult(
    /** Whether a login from a new device must be confirmed (device binding). */
    @SerializedName("device_binding")
    var deviceBinding: Boolean = false,

    /** Whether a phone verification code is asked for at login. */
    @SerializedName("verify_mobile")
    var verifyMobile: Boolean = false,

    /** Whether face biometrics may be used to log in. */
    @SerializedName("face_bio")
    var faceBio: Boolean = false,

    /** Whether the user must change the initial password on first login. */
    @SerializedName("force_change_password")
    var forceChangePassword: Boolean = false,

    @SerializedName("password_strength")
    var passwordStrength: String? = null
) : Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (deviceBinding) 1 else 0)
        dest.writeInt(if (verifyMobile) 1 else 0)
        dest.writeInt(if (faceBio) 1 else 0)
        dest.writeInt(if (forceChangePassword) 1 else 0)
        dest.writeString(passwordStrength)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SecuritySettingsResult> = object : Parcelable.Creator<SecuritySettingsResult> {
            override fun createFromParcel(parcel: Parcel) = SecuritySettingsResult(parcel)
            override fun newArray(size: Int): Array<SecuritySettingsResult?> = arrayOfNulls(size)
        }
    }
}
