/*
 * Decides whether a VPN settings entry applies to a context, and builds its connection element of
 * address, username and password. The credential type picks where the credentials come from.
 * Global credentials are stored with the settings. User credentials come from the caller or the
 * logged-in user, and both of these pass through optional templates. The remaining type uses
 * manually saved credentials. A missing required value or an unknown type throws, and
 * produceConnectElementOrNull turns that into null.
 */
package com.velbevan.workplus.vpn

import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.workplus.vpn.api.VpnConnectElement
import com.velbevan.workplus.vpn.data.local.VpnPersonalShareInfo
import com.velbevan.workplus.vpn.model.W6sVpnContext
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnCredentialType
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.w6s.ctxApp

/**
 * The checks run in order and the first match wins: an explicit connect intent, then a whitelist
 * hit that suppresses the VPN, then the app list, and only then the login state plus the user's
 * own open flag.
 */
fun VpnSettings.shouldConnect(w6sVpnContext: W6sVpnContext): Boolean {
    if (w6sVpnContext.intentConnect) {
        return true
    }

    if (!whiteLists.isNullOrEmpty() && NetworkStatusUtil.isInnerIP(ctxApp, whiteLists)) {
        return false
    }

    // When there is both an app list and an app id, membership alone decides, so the login state
    // and the user flag are not consulted.
    if (!apps.isNullOrEmpty() && !w6sVpnContext.appId.isNullOrEmpty()) {
        return apps.contains(w6sVpnContext.appId)
    }

    return LoginUserInfo.getInstance().isLogin(ctxApp) && VpnPersonalShareInfo.getVpnShouldOpen(ctxApp)
}

fun VpnSettings.produceConnectElementOrNull(
    userUsername: String? = null,
    userPwd: String? = null
): VpnConnectElement? {
    // Catches exceptions from the !! checks, valueOf and template filling, so callers get null
    // instead of an exception.
    return runCatching {
        this.produceConnectElement(userUsername, userPwd)
    }.getOrNull()
}

fun VpnSettings.produceConnectElement(userUsername: String?, userPwd: String?): VpnConnectElement? {
    val vpnCredentials = vpnCredentials!!
    // The type is uppercased before lookup, so "global" also maps to GLOBAL.
    return when(VpnCredentialType.valueOf(vpnCredentials.type!!.uppercase())) {
        VpnCredentialType.GLOBAL -> {
            // Stored global credentials still go through the templates and the manual fallback.
            val (username, pwd) = this.produceUserConnectAuthElement(vpnCredentials.username!!, vpnCredentials.password!!)
            VpnConnectElement(address, username, pwd)
        }
        VpnCredentialType.USER -> {
            val (username, pwd) = this.produceUserConnectAuthElement(userUsername, userPwd)
            VpnConnectElement(address, username, pwd)
        }
        VpnCredentialType.OTHER -> {
            val (username, pwd) = this.produceManualConnectAuthElement(userUsername, userPwd)
            VpnConnectElement(address, username, pwd)
        }
    }
}

/**
 * 全局和单个账号的认证信息在此集中处理，根据需求处理模板等
 */
private fun VpnSettings.produceUserConnectAuthElement(
    userUsernameOriginal: String?,
    userPwdOriginal: String?
): Pair<String, String> {
    val proceedUsername = proceedUsername(userUsernameOriginal)
    val proceedPwd = proceedPwd(userPwdOriginal)
    if (proceedUsername.isNotNullAndEmpty() && proceedPwd.isNotNullAndEmpty()) {
        return proceedUsername to proceedPwd
    }

    // If either processed value is empty, both values come from the manual source, so the two
    // sources are never mixed.
    return produceManualConnectAuthElement()
}

/**
 * 使用用户 secret 或 传入的 pwd
 */
private fun VpnSettings.proceedPwd(pwdOriginal: String?): String {
    // A passed password takes precedence over the login secret. For example, template "v{{pwd}}"
    // with "abc" gives "vabc".
    val loginUserSecret = pwdOriginal ?: LoginUserInfo.getInstance().getLoginSecret(ctxApp)
    return if (needPwdWithTemplate()) {
        this.connectPwdTemplate!!.replace("{{pwd}}", loginUserSecret!!)
    } else loginUserSecret
}

private fun VpnSettings.proceedUsername(usernameOriginal: String?): String {
    // A passed username fills both placeholders. Otherwise {{username_input}} gets the typed login
    // name and {{username}} gets the account user name.
    val originalUsername = usernameOriginal ?: LoginUserInfo.getInstance().getLoginUserUserNameInput(ctxApp)
    return if (needUsernameWithTemplate()) {
        val loginUserName = usernameOriginal ?: LoginUserInfo.getInstance().getLoginUserUserName(ctxApp)
        this.connectUsernameTemplate!!
            .replace("{{username}}", loginUserName!!)
            .replace("{{username_input}}", originalUsername!!)

    } else originalUsername
}

private fun VpnSettings.produceManualConnectAuthElement(
    userUsernameOriginal: String? = null,
    userPwdOriginal: String? = null
): Pair<String, String> {
    val manualVpnInfo = VpnSettingPersonalShareInfo.getInstance()
            .getManualVpnInfo(ctxApp, AtworkConfig.DOMAIN_ID, id)
    // Each value is resolved separately: first the argument, then the manual record saved for this
    // domain and settings id, then an empty string.
    val username = userUsernameOriginal ?: manualVpnInfo?.mUsername ?: ""
    val pwd = userPwdOriginal ?: manualVpnInfo?.mPassword?: ""
    return username to pwd
}
