/*
 * Wraps a VPN SDK implementation, looked up by name with NoVpn as the fallback, and emits
 * W6sVpnLifecycleOwner events around each init, connect and logout. It also keeps the connected
 * element and a should-open flag in VpnPersonalShareInfo. The companion init must run before
 * getInstance. checkVpnConnected compares the persisted element of a live connection with the
 * configured target, logs out if they differ, then connects. Failures are thrown as exceptions,
 * which checkVpnConnectedAndResult turns into a Boolean.
 */
package com.velbevan.workplus.vpn

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.IProgressLoadingHandler
import com.velbevan.workplus.vpn.api.IInitConfigProvider
import com.velbevan.workplus.vpn.api.IW6sVpnApi
import com.velbevan.workplus.vpn.api.VpnConnectElement
import com.velbevan.workplus.vpn.data.local.VpnPersonalShareInfo
import com.velbevan.workplus.vpn.lifecycle.W6sVpnLifecycleEvent
import com.velbevan.workplus.vpn.lifecycle.W6sVpnLifecycleOwner
import com.velbevan.workplus.vpn.model.W6sVpnContext
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class W6sVpn(private val vpnSdk: IW6sVpnApi) : IW6sVpnApi {

    companion object {
        /**
         * Only ever set to true, never reset; getInstance throws until init has run once. Each
         * getInstance returns a new wrapper, but initCore and noVpn are shared by all of them.
         */
        private var initTriggered = false

        private val noVpn = NoVpn()

        private val initCore = W6sVpnInitCore()

        fun init(context: Context, configProvider: IInitConfigProvider? = null) {
            initTriggered = true
            initCore.handleInit(context, configProvider)
        }

        @JvmStatic
        fun getInstance(): W6sVpn {
            if (!initTriggered) {
                throw IllegalStateException("not initTriggered!!!")
            }
            // When no service is registered under this key, the wrapper delegates to noVpn.
            val vpnApi = ServiceManager.get(IW6sVpnApi::class.java, "vpn-sxf") ?: noVpn
            return W6sVpn(vpnApi)
        }
    }

    /**
     * An illegal config returns false before any lifecycle event; otherwise INITIALIZING is
     * followed by INITIALIZED or INITIALIZED_FAIL, matching the SDK result.
     */
    override suspend fun init(context: Context, configProvider: IInitConfigProvider?): Boolean {
        if (!W6sVpnConfig.isLegal()) {
            return false
        }
        W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.INITIALIZING)
        val result = vpnSdk.init(context, configProvider)
        if (result) {
            W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.INITIALIZED)
        } else {
            W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.INITIALIZED_FAIL)
        }
        return result
    }

    /**
     * Runs on Main in the context's coroutine scope; block gets false when any logout or connect
     * step throws.
     */
    fun checkVpnConnected(
        context: Context,
        targetVpnContext: W6sVpnContext = W6sVpnContext(),
        block: ((success: Boolean) -> Unit)? = null
    ) {
        val scope = context.getCoroutineScope()
        scope.launch(Dispatchers.Main) {
            val isSuccess = checkVpnConnectedAndResult(context, targetVpnContext)
            block?.invoke(isSuccess)
        }
    }

    /**
     * block gets true only when the config requires logout and logout succeeds.
     */
    fun checkVpnLogoutAfterAppClose(
        context: Context,
        targetVpnContext: W6sVpnContext,
        block: (isLoggedOut: Boolean) -> Unit
    ) {
        val scope = context.getCoroutineScope()
        scope.launch {
            block(checkVpnLogoutAfterAppCloseAndResult(targetVpnContext))
        }
    }

    suspend fun checkVpnConnectedAndResult(
        context: Context,
        targetVpnContext: W6sVpnContext
    ): Boolean {
        // Any throwable from the connect path becomes false; an early return because nothing
        // changed counts as success.
        return runCatching {
            checkVpnConnected(context, targetVpnContext)
        }.isSuccess
    }

    /**
     * Loading is shown only when the context is both an IProgressLoadingHandler and a
     * LifecycleOwner and the target asks for blockByLoading; withResumed suspends until the
     * lifecycle is at least RESUMED.
     */
    private suspend fun tryStartLoading(context: Context, targetVpnContext: W6sVpnContext) {
        if (context !is IProgressLoadingHandler) return
        if (!targetVpnContext.blockByLoading) return

        if (context is LifecycleOwner) {
            context.lifecycle.withResumed {
                context.startProgressDialogLoading()
            }
        }
    }

    suspend fun checkVpnConnected(
        context: Context,
        targetVpnContext: W6sVpnContext
    ) {
        // The persisted element is read only while the SDK reports a connection, so data left from
        // a dropped connection compares as null.
        val oldConnectedElement = if (isConnected()) {
            VpnPersonalShareInfo.getVpnConnectedData(context)
        } else null
        val newConnectElement = W6sVpnConfig.getConnectElementOrNull(targetVpnContext)

        // Uses ==. For example, not connected with no configured element gives null == null, and
        // the method returns without doing anything.
        if (oldConnectedElement == newConnectElement) {
            // 连接的vpn没有变化，无需关闭重连
            return
        }

        // A failed logout throws, so the new element is never connected over a live session.
        if (isConnected()) {
            tryStartLoading(context, targetVpnContext)
            if (!doLogout()) {
                throw IllegalStateException("logout failed")
            }
        }

        // A null target means this call only disconnects.
        newConnectElement ?: return

        // Copies the flag so that connect() knows whether to persist the should-open state.
        newConnectElement.saveConnectedStatus = targetVpnContext.saveConnectedStatus
        tryStartLoading(context, targetVpnContext)
        startConnect(context, targetVpnContext, newConnectElement)
    }

    private suspend fun startConnect(
        context: Context,
        targetVpnContext: W6sVpnContext,
        vpnConnectElement: VpnConnectElement
    ) {
        // connectBackground moves the SDK call to IO; otherwise it runs on the caller's
        // dispatcher, which is Main when called through checkVpnConnected.
        if (targetVpnContext.connectBackground) {
            withContext(Dispatchers.IO) {
                connectAndCheck(vpnConnectElement)
            }
        } else {
            connectAndCheck(vpnConnectElement)
        }
    }

    private suspend fun connectAndCheck(vpnConnectElement: VpnConnectElement) {
        val success = connect(vpnConnectElement)
        if (!success) {
            throw IllegalStateException("connect failed")
        }
    }

    suspend fun checkVpnLogoutAfterAppCloseAndResult(
        targetVpnContext: W6sVpnContext
    ): Boolean {
        // Returns false both when no logout is required and when logout fails.
        return if (W6sVpnConfig.needLogoutAfterAppClose(targetVpnContext)) {
            logout()
        } else {
            false
        }
    }

    /**
     * Connects with the default configured element and ignores the connect result.
     */
    suspend fun autoVpnConnected(context: Context) {
        if (!W6sVpnConfig.isLegal()) return
        val vpnConnectElement = W6sVpnConfig.getConnectElementOrNull()
            ?: return
        LogUtil.i("[vpn] trigger autoVpnConnected: $vpnConnectElement")
        connect(vpnConnectElement)
    }

    suspend fun autoVpnDisConnected(context: Context) {
        if (!W6sVpnConfig.isLegal()) return
        LogUtil.i("[vpn] trigger autoVpnDisConnected ~~")
        logout()
    }

    /**
     * Runs checkInitSdk before every connect. On success the element is persisted, and should-open
     * is set only when saveConnectedStatus is true; a failure leaves persisted data unchanged.
     */
    override suspend fun connect(vpnConnectElement: VpnConnectElement): Boolean {
        initCore.checkInitSdk(ctxApp)
        W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.CONNECTING)
        val result = vpnSdk.connect(vpnConnectElement)
        if (result) {
            VpnPersonalShareInfo.setVpnConnectedData(ctxApp, vpnConnectElement)
            if (vpnConnectElement.saveConnectedStatus) {
                VpnPersonalShareInfo.setVpnShouldOpen(ctxApp, true)
            }
            W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.CONNECTED)
        } else {
            W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.CONNECTED_FAIL)
        }
        return result
    }

    /**
     * Logs out only while the SDK reports a connection.
     */
    fun checkLogoutBackground(context: Context) {
        if (isConnected()) {
            logoutBackground(context)
        }
    }

    fun logoutBackground(context: Context) {
        // Clears persisted status before logging out, whatever the result, unlike logout(), which
        // clears it only on success.
        context.getCoroutineScope().launch(Dispatchers.IO) {
            clearVpnStatus()
            doLogout()
        }
    }

    /**
     * Persisted status is cleared only after the SDK confirms logout.
     */
    override suspend fun logout(): Boolean {
        val result = doLogout()
        if (result) {
            clearVpnStatus()
        }
        return result
    }

    private fun clearVpnStatus() {
        VpnPersonalShareInfo.setVpnShouldOpen(ctxApp, false)
        VpnPersonalShareInfo.setVpnConnectedData(ctxApp, null)
    }

    /**
     * Emits lifecycle events but leaves persisted data alone; callers decide whether to clear it.
     */
    private suspend fun doLogout(): Boolean {
        W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.DISCONNECTING)
        val result = vpnSdk.logout()
        if (result) {
            W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.DISCONNECTED)
        } else {
            W6sVpnLifecycleOwner.changeEvent(W6sVpnLifecycleEvent.DISCONNECTED_FAIL)
        }
        return result
    }

    override fun isConnected(): Boolean {
        return vpnSdk.isConnected()
    }

    override fun isConnecting(): Boolean {
        return vpnSdk.isConnecting()
    }

    override fun isDisconnecting(): Boolean {
        return vpnSdk.isDisconnecting()
    }
}
