/*
 * Checks, for lite builds, that the server domain and the client license are legal, and prompts
 * for the privacy agreement and forced upgrades when the remote verify-domain result asks for
 * them. init registers a login-flow provider whose loginChain runs verifyDomainSuspend with
 * loginFlow true, while verifyDomainInMain and checkUpgradeDirectly launch the same checks in the
 * activity's coroutine scope outside login. bossVerifyDomainSuspend tries checkDomainLegal first
 * and only reaches LiteManager.checkLicenseLegal when that gives null or throws. The file-level
 * alertIpIllegalWarnTriggered flag limits the IP warning dialog to one showing until loginChain
 * resets it.
 */
@file:JvmName("BossService")

package com.selnotro.atwork.modules.boss.service

import android.app.Activity
import android.content.Context

import com.velbevan.ktx.coroutine.coroutineScope
import com.velbevan.workplus.api.login.ILoginFlowApi
import com.velbevan.workplus.api.login.spi.ILoginFlowProvider
import com.velbevan.workplus.api.login.spi.LoginChainResult
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.boss.model.response.BossCheckUpgradeResult
import com.selnotro.atwork.api.sdk.boss.model.response.BossVerifyDomainResult
import com.selnotro.atwork.api.sdk.boss.remoteBossCheckUpgradeSuspend
import com.selnotro.atwork.api.sdk.boss.remoteBossVerifyDomainSuspend
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.selnotro.atwork.manager.updateApp.handleDownload
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.privacy.showAgreementAndPrivacyDialogSuspend
import com.selnotro.atwork.support.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun init() {
    // The provider is registered only for lite configurations, so non-lite builds run no domain
    // check during login.
    if (BeeWorks.getInstance().config.isLite) {
        ILoginFlowApi::class.fetch()?.run {
            registerLoginFlowProvider("boss", object : ILoginFlowProvider {

                // Shared by both overrides of this one provider instance, so actionFailOnFlowEnd
                // reports whatever the latest loginChain decided.
                private var lastTimeLoginChainInterrupted = false

                override suspend fun loginChain(context: Context, loginUsername: String, password: String): LoginChainResult {
                    val act = context as? Activity
                    // a failed verification does not interrupt the login chain
                    val result = act?.let {
                        // Resetting the flag lets the IP warning show again once per login
                        // attempt.
                        setAlertIpIllegalWarnTriggered(false)
                        // A thrown exception or a non-Activity context both count as true, so
                        // login goes on; for example, a false from verification passes true to
                        // LoginChainResult and sets the flag to true.
                        kotlin.runCatching {
                            verifyDomainSuspend(act, true)
                        }.getOrNull() ?: true
                    } ?: true
                    lastTimeLoginChainInterrupted = !result
                    return LoginChainResult(!result)
                }

                override fun actionFailOnFlowEnd(httpResultRaw: String?): Boolean {
                    return lastTimeLoginChainInterrupted
                }
            })
        }
    }
}

/**
 * Once true, alertIpIllegalWarn returns without showing anything.
 */
private var alertIpIllegalWarnTriggered = false
fun setAlertIpIllegalWarnTriggered(triggered: Boolean) {
    alertIpIllegalWarnTriggered = triggered
}


@JvmOverloads
fun verifyDomainInMain(activity: Activity, block: ((Boolean?) -> Unit)? = null) {
    // The suspend call becomes a one-element flow in the activity scope; block gets the Boolean
    // result, or null if the check threw.
    suspend {
        verifyDomainSuspend(activity, false)
    }.asFlow().onEach {
        block?.invoke(it)
    }.catch {
        LogUtil.d("[boss] verifyDomain -> exception: $it")
        block?.invoke(null)
    }.launchIn(activity.coroutineScope)
}

fun checkUpgradeDirectly(activity: Activity) {
    // The result is discarded; only exceptions are logged.
    suspend {
        checkUpgradeDirectlySuspend(activity)
    }.asFlow().onEach {
    }.catch {
        LogUtil.d("[boss] checkUpgradeDirectly -> exception: $it")
    }.launchIn(activity.coroutineScope)
}


suspend fun checkUpgradeDirectlySuspend(activity: Activity) {
    // Non-lite builds return at once without any remote call.
    if (!BeeWorks.getInstance().config.isLite) {
        return
    }

    val result = remoteBossVerifyDomainSuspend()
    LogUtil.d("[boss] verifyDomain -> result: $result")

    // Only the upgrade branch runs here; validity and agreement fields of the result are ignored.
    handleCheckUpgrade(activity, result)
}

/**
 * @return true 流程正常进行, false 指示流程中断了
 */
suspend fun verifyDomainSuspend(activity: Activity, loginFlow: Boolean): Boolean {
    return bossVerifyDomainSuspend(activity, loginFlow)
}

private suspend fun bossVerifyDomainSuspend(activity: Activity, loginFlow: Boolean): Boolean {
    // True or false ends the check at once, while null or an exception falls through to the
    // license check.
    val checkDomainLegalResult = runCatching { checkDomainLegal(activity, loginFlow) }.getOrNull()
    Logger.i("[boss]", "checkDomainLegalResult $checkDomainLegalResult")
    checkDomainLegalResult?.let { return it }

    val checkLicenseLegalResult = LiteManager.checkLicenseLegal(activity)
    Logger.i("[boss]", "checkLicenseLegalResult $checkLicenseLegalResult")
    // Only IllegalHost and IllegalClientIp interrupt the flow; any other license result returns
    // true.
    if (checkLicenseLegalResult is CheckLicenseLegalityResult.IllegalHost || checkLicenseLegalResult is CheckLicenseLegalityResult.IllegalClientIp) {
        alertIpIllegalWarn(activity, checkLicenseLegalResult, loginFlow)
        return false
    }

    return true
}

private suspend fun checkDomainLegal(activity: Activity, loginFlow: Boolean): Boolean? {
    val result = remoteBossVerifyDomainSuspend()
    LogUtil.d("[boss] verifyDomain -> result: $result")

    // Outside login, an invalid domain clears the logged-in data before the warning appears.
    if (result.validity == false && !loginFlow) {
        ApplicationHelper.logoutClearData()
    }

    if (result.validity == false) {
        // The dialog is built on the main dispatcher because the caller may be on another thread.
        withContext(Dispatchers.Main) {
            alertBossIllegalWarn(activity, result, loginFlow)
        }
        return false
    }

    // During login, a valid domain skips the agreement and upgrade steps and returns null so the
    // license check still runs.
    if (loginFlow) {
        return null
    }

    // 隐私条款 start
    if (result.agreementEnabled == true) {
        val signPrivacyProtocolTimestamp = CommonShareInfo.getSignPrivacyProtocolTimestamp(activity)  // 用户已经同意协议或隐私条款的时间戳
        // A missing refresh timestamp becomes -1, so a signed timestamp of -1 or more skips the
        // dialog; signed 100 against refresh 200 shows it.
        val agreementRefreshTimestamp = result.agreementRefreshTimestamp ?: -1L      // 最近一次协议或隐私条款更新的时间戳
        if (signPrivacyProtocolTimestamp < agreementRefreshTimestamp) {
            showAgreementAndPrivacyDialogSuspend(activity)
        }
    }
    // 隐私条款 end

    return if (handleCheckUpgrade(activity, result)) true else null
}

/**
 * Returns true only when the result is dangerous and the installed version code is lower, such as
 * 40 against clientBuildNo "42"; checkDomainLegal turns false into null, so the license check
 * follows.
 */
private suspend fun handleCheckUpgrade(activity: Activity, result: BossVerifyDomainResult): Boolean {
    // 版本升级
    if (result.dangerous == true) {
        val checkUpgradeResult = remoteBossCheckUpgradeSuspend()
        // A non-numeric clientBuildNo makes toInt throw, which the runCatching in
        // bossVerifyDomainSuspend turns into the license-check path.
        if (AppUtil.getVersionCode(activity) < checkUpgradeResult.clientBuildNo.toInt()) {
            withContext(Dispatchers.Main) {
                alertUpgrade(activity, checkUpgradeResult)
            }
            return true
        }
    }

    return false
}

private fun alertUpgrade(activity: Activity, checkUpgradeResult: BossCheckUpgradeResult) {
    // Server-supplied text wins, and the resource string is used only when it is null.
    val i18nClientAlert = checkUpgradeResult.i18nClientAlert ?: activity.getString(R.string.boss_upgrade_tip)

    AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).run {
        setContent(i18nClientAlert)
        hideDeadBtn()
        // The dialog cannot be cancelled, so the bright button is its only action.
        setDialogCancelable(false)
        setClickBrightColorListener {
            // The download starts only for a BaseActivity; for other activities the click does
            // nothing further.
            if (activity is BaseActivity) {
                handleDownload(activity, checkUpgradeResult.clientBuildNo.toInt(), true, checkUpgradeResult.downloadUrl)
            }
        }
        show()
    }
}


private fun alertBossIllegalWarn(activity: Activity, result: BossVerifyDomainResult, loginFlow: Boolean) {
    val configs = LiteManager.getBindConfigs()
    // The name comes from the bound config matching DOMAIN_ID, then the result's domainName, then
    // DOMAIN_ID itself.
    val domainName = configs?.find { AtworkConfig.DOMAIN_ID == it.domainId }?.domainName
        ?: result.domainName ?: AtworkConfig.DOMAIN_ID

    val alert: String = result.getDisplayAlert(domainName) ?: activity.getString(R.string.boss_illegal_error, domainName)

    AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).run {
        setContent(alert)
        hideDeadBtn()
        setDialogCancelable(false)
        setClickBrightColorListener {
            // Logout happens only outside the login flow.
            if (!loginFlow) {
                LoginHelper.logout(activity)
            }
        }
        show()
    }
}

private fun alertIpIllegalWarn(activity: Activity, result: CheckLicenseLegalityResult, loginFlow: Boolean) {
    if (alertIpIllegalWarnTriggered) {
        return
    }
    val alert: String = activity.getString(R.string.license_warn_ip_illegal)

    AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).run {
        setContent(alert)
        hideDeadBtn()
        setDialogCancelable(false)
        setClickBrightColorListener {
            if (result is CheckLicenseLegalityResult.IllegalHost) {
                // Only IllegalHost exits the whole app; for IllegalClientIp the click does nothing
                // further.
                ApplicationHelper.exitAll(activity, true)
            }
        }
        show()
    }
    // Set after show, so later calls skip the dialog until setAlertIpIllegalWarnTriggered(false)
    // runs.
    alertIpIllegalWarnTriggered = true
}
