package com.selnotro.atwork.infrastructure.model.setting.remote.vpn

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One vpn connection: where to connect, with which account, for which apps, and on which networks
 * not to (whiteLists). Username and password may be templates with "{{username}}",
 * "{{username_input}}" and "{{pwd}}".
 */
@Parcelize
class VpnSettings(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("address")
    val address: String = "",
    @SerializedName("credentials")
    val vpnCredentials: VpnCredentials? = null,
    @SerializedName("username_template")
    val connectUsernameTemplate: String? = null,
    @SerializedName("pwd_template")
    val connectPwdTemplate: String? = null,
    @SerializedName("apps")
    val apps: List<String>? = null,
    @SerializedName("white_lists")
    val whiteLists: List<String>? = null,
    /** Connect before login (the login runs through the VPN). */
    @SerializedName("connect_before_login")
    val connectBeforeLogin: Boolean = false,
    /** Log the VPN out when the app closes, unless the user chose to keep it open. */
    @SerializedName("logout_after_app_close")
    val logoutAfterAppClose: Boolean = false,
) : Parcelable {

    @Parcelize
    class VpnCredentials(
        /** A [VpnCredentialType] name. */
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("username")
        val username: String? = null,
        @SerializedName("password")
        val password: String? = null,
    ) : Parcelable

    fun needUsernameWithTemplate(): Boolean = !connectUsernameTemplate.isNullOrEmpty()

    fun needPwdWithTemplate(): Boolean = !connectPwdTemplate.isNullOrEmpty()

    fun needConnectedBeforeLogin(): Boolean = connectBeforeLogin

    fun needLogoutAfterAppClose(): Boolean = logoutAfterAppClose
}

/** The connection to use from a list: the first that has an address. */
fun List<VpnSettings>.match(): VpnSettings? = firstOrNull { it.address.isNotEmpty() }
