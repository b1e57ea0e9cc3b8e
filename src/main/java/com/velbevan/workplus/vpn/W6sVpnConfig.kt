/*
 * Decides whether VPN can be used and which settings entry applies to a given context. The
 * legality checks look at three sources: the packaged BeeWorks configuration, the domain settings
 * and, for a logged-in user, the current organization's settings. They also reject an app-store
 * test account. getConfig searches organization settings, then domain settings, then the local
 * configuration, and keeps the result only if its shouldConnect accepts the context. The public
 * helpers then read the connection, pre-login and logout-on-close flags from that single result.
 */
package com.velbevan.workplus.vpn

import com.velbevan.workplus.api.IAppstoreApi
import com.velbevan.workplus.vpn.api.VpnConnectElement
import com.velbevan.workplus.vpn.data.local.VpnPersonalShareInfo
import com.velbevan.workplus.vpn.model.W6sVpnContext
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.match
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.w6s.ctxApp
import com.w6s.base.BasicApplication

object W6sVpnConfig {

/**
 * vpn 连接合法性
 */
@JvmOverloads
fun isLegal(orgCode: String = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)): Boolean {
    // The org code defaults to the user's current organization and is read again on each call.
    return isVpnConfigLegal(orgCode) && isLoginAccountLegal()
}

/**
 * 本地配置 或 远端配置 可用
 */
fun isVpnConfigLegal(orgCode: String): Boolean {
    return isLocalVpnConfigLegal() || isRemoteVpnConfigLegal(orgCode)
}

/**
 * 本地配置可用
 */
private fun isLocalVpnConfigLegal(): Boolean {
    // Needs both the enabled flag and a non-empty connection list.
    return BeeWorks.getInstance().vpn?.enabled == true && BeeWorks.getInstance().vpn?.connections?.isNotEmpty() == true
}

/**
 * 远端配置可用
 */
private fun isRemoteVpnConfigLegal(orgCode: String): Boolean {
    return isRemoteDomainSettingVpnConfigLegal() || isRemoteOrgSettingVpnConfigLegal(orgCode)
}

/**
 * 远端域配置 可用
 */
private fun isRemoteDomainSettingVpnConfigLegal(): Boolean {
    return DomainSettingsManager.getInstance().isVpnEnabled && BasicApplication.domainVpnSettingsList?.isNotEmpty() == true
}

/**
 * 远端组织配置 可用
 */
private fun isRemoteOrgSettingVpnConfigLegal(orgCode: String): Boolean {
    // Organization settings count only for a logged-in user.
    if (!LoginUserInfo.getInstance().isLogin(ctxApp)) return false
    return OrganizationSettingsManager
        .getInstance()
        .currentUserOrganizationsSettings
        ?.get(orgCode)
        ?.let { it.mVpnEnable && it.mVpnSettings?.isNotEmpty() == true } ?: false
}

/**
 * 登录账号合法性
 */
private fun isLoginAccountLegal(): Boolean {
    // Only a confirmed test account is rejected; if the app store API is absent, the account
    // counts as legal.
    return !(fetch(IAppstoreApi::class)?.isAppStoreTestAccount() == true)
}

fun getConfig(targetContext: W6sVpnContext): VpnSettings? {
    // Only the first source found is tested. If shouldConnect rejects it, null is returned and the
    // later sources are not tried.
    val remoteConfig = getRemoteConfig(targetContext) ?: getLocalConfig(targetContext) ?: return null
    return if (remoteConfig.shouldConnect(targetContext)) remoteConfig else null
}

private fun getLocalConfig(targetContext: W6sVpnContext): VpnSettings? {
    return getLocalConfigMatch()
}

private fun getLocalConfigMatch(): VpnSettings? {
    if (!isLocalVpnConfigLegal()) return null
    return BeeWorks.getInstance().vpn.connections?.match()
}

private fun getRemoteConfig(targetContext: W6sVpnContext): VpnSettings? {
    // A domain context skips organization settings entirely. Otherwise the organization match wins
    // and domain settings are the fallback.
    if (targetContext.isDomainContext()) {
        return getRemoteDomainConfig(targetContext)
    }
    return getRemoteOrgConfig(targetContext) ?: getRemoteDomainConfig(targetContext)
}

private fun getRemoteDomainConfig(targetContext: W6sVpnContext): VpnSettings? {
    return getRemoteDomainConfigMatch()
}

private fun getRemoteDomainConfigMatch(): VpnSettings? {
    if (!isRemoteDomainSettingVpnConfigLegal()) return null
    return BasicApplication.domainVpnSettingsList?.match()
}

private fun getRemoteOrgConfig(targetContext: W6sVpnContext): VpnSettings? {
    return getRemoteOrgConfigMatch(targetContext)
}

private fun getRemoteOrgConfigMatch(targetContext: W6sVpnContext): VpnSettings? {
    // Without an org code there can be no organization match.
    val orgCode = targetContext.orgCode ?: return null
    if (!isRemoteOrgSettingVpnConfigLegal(orgCode)) return null
    return OrganizationSettingsManager.getInstance()
        .getVpnSettingsList(orgCode)
        .match()
}

fun getConnectElementOrNull(targetContext: W6sVpnContext = W6sVpnContext()): VpnConnectElement? {
    // No credentials are passed here, so user-type settings fall back to the logged-in user's name
    // and secret.
    return getConfig(targetContext)?.produceConnectElementOrNull()
}

fun needConnectedBeforeLogin(): Boolean {
    // The connect intent makes shouldConnect accept at once, so the result depends only on the
    // chosen settings' own flag, whatever the whitelist, app list or login state.
    return getConfig(W6sVpnContext(intentConnect = true))?.needConnectedBeforeLogin() == true
}

fun needLogoutAfterAppClose(targetContext: W6sVpnContext): Boolean {
    // 用户手开 不用自动断开
    if (VpnPersonalShareInfo.getVpnShouldOpen(ctxApp)) {
        return false
    }
    // The user flag is off at this point, so shouldConnect can pass only through a connect intent
    // or the app list.
    return getConfig(targetContext)?.needLogoutAfterAppClose() == true
}
}
