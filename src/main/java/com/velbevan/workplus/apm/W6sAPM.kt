/*
 * Wraps one IW6sAPMApi implementation and forwards every call to it, while the companion sets up
 * crash reporting for the process. init must run before getInstance: it installs the default
 * uncaught exception handler, records the chosen sdk, starts xcrash plus that sdk, sets the
 * logged-in user name as user id and registers a login observer. getInstance then looks up the
 * recorded or given sdk's service and wraps it.
 */
package com.velbevan.workplus.apm

import android.content.Context
import com.velbevan.workplus.api.login.ILoginFlowApi
import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.velbevan.workplus.apm.api.W6sAPMInitParams
import com.selnotro.atwork.infrastructure.manager.DeviceId
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.fetch

class W6sAPM(private val apmSdk: IW6sAPMApi) : IW6sAPMApi {

    override fun init(ctx: Context, initParam: W6sAPMInitParams?) {
        apmSdk.init(ctx, initParam)
    }

    override fun setUserId(key: String?) {
        apmSdk.setUserId(key)
    }

    override fun testJavaCrash(runInNewThread: Boolean?) {
        apmSdk.testJavaCrash(runInNewThread)
    }

    override fun testNativeCrash(runInNewThread: Boolean?) {
        apmSdk.testNativeCrash(runInNewThread)
    }

    companion object {

        /**
         * Set by init and read by getInstance when no sdk is passed.
         */
        private lateinit var sdk: APMSdk

        private var initTriggered = false

        fun init(
            ctx: Context,
            sdk: APMSdk = defaultSdk(),
            initParams: W6sAPMInitParams = buildDefaultInitParams()
        ) {

            Thread.setDefaultUncaughtExceptionHandler(DefaultCrashExceptionHandler())

            this.sdk = sdk

            // xcrash is always initialized alongside the selected sdk
            if (this.sdk != APMSdk.XCRASH) {
                IW6sAPMApi::class.fetch(APMSdk.XCRASH.serviceName())?.init(ctx, initParams)
            }

            // If no service is found for the chosen sdk, init stops here and initTriggered stays
            // false, so later getInstance calls throw.
            val api = IW6sAPMApi::class.fetch(this.sdk.serviceName()) ?: return
            api.init(ctx, initParams)
            api.setUserId(LoginUserInfo.getInstance().getLoginUserUserName(ctx))

            // The observer is registered only when a login flow service is found.
            ILoginFlowApi::class.fetch()?.registerLoginLifecycleObserver(
                key = "[apm]",
                observer = W6sAPMLoginObserver(api, ctx)
            )


            DeviceId.onDeviceIdChanged(ctx) {
                LogUtil.d("[apm][bugly][deviceId] onDeviceIdChanged: $it and CrashReport.setDeviceId")
            }

            initTriggered = true
        }


        /**
         * With Bugly disabled, appId and appKey are null, which makes the Bugly Pro init skip its
         * SDK call.
         */
        private fun buildDefaultInitParams(): W6sAPMInitParams {

            return W6sAPMInitParams(
                logDir = AtWorkDirUtils.getInstance().crashLogDir,
                appId = if (AtworkConfig.BUGLY_CONFIG.enabled) AtworkConfig.BUGLY_CONFIG.appId else null,
                appKey = if (AtworkConfig.BUGLY_CONFIG.enabled) AtworkConfig.BUGLY_CONFIG.appKey else null
            )
        }

        /**
         * Picks BUGLY_PRO when Bugly is enabled and marked pro, BUGLY when it is only enabled,
         * otherwise XCRASH.
         */
        private fun defaultSdk(): APMSdk {

            if (AtworkConfig.BUGLY_CONFIG.enabled) {
                if (AtworkConfig.BUGLY_CONFIG.pro) return APMSdk.BUGLY_PRO
                else return APMSdk.BUGLY
            }


            return APMSdk.XCRASH
        }

        fun getInstance(sdk: APMSdk? = null): W6sAPM {

            if (initTriggered.not()) throw IllegalStateException("not initTriggered!!!")

            val target = sdk ?: this.sdk

            // Falls back to NoAPM when no service resolves, so the result is never null.
            return W6sAPM(apmSdk = IW6sAPMApi::class.fetch(target.serviceName()) ?: NoAPM())
        }
    }

}
