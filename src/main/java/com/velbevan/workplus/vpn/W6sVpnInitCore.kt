/*
 * Sets up the VPN around app startup and login. handleInit registers four listeners: network
 * changes, app entry, config changes and the login flow. It then launches a coroutine that
 * initializes the SDK and either connects or disconnects, depending on whether a connection is
 * needed before login. Every initialization goes through checkInitSdk, which records success in
 * the initialized flag so later triggers skip re-initializing. Network and app-entry events only
 * check the connection once that flag is true, while config changes only retry initialization.
 */
package com.velbevan.workplus.vpn

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.api.IW6sAppLifecycleApi
import com.velbevan.workplus.api.login.ILoginFlowApi
import com.velbevan.workplus.api.login.spi.ILoginFlowProvider
import com.velbevan.workplus.api.login.spi.LoginChainResult
import com.velbevan.workplus.vpn.api.IInitConfigProvider
import com.velbevan.workplus.vpn.model.W6sVpnContext
import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks
import com.selnotro.atwork.infrastructure.manager.config.ConfigCenter
import com.selnotro.atwork.infrastructure.manager.config.IConfigObserver
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.fetch

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class W6sVpnInitCore {

    /**
     * Set only by checkInitSdk. A failed init leaves it false, so the next trigger retries, and
     * checkVpnConnected stays a no-op until it turns true.
     */
    private var initialized = false

    /**
     * 初始化.
     * @param context           Context
     * @param configProvider    IInitConfigProvider
     */
    fun handleInit(context: Context, configProvider: IInitConfigProvider?) {

        // 网络监听回调
        registerNetworkCallback(context)

        //  监听前后台生命周期
        registerActivityLifecycleCallbacks()

        //  监听配置更新
        addConfigCenterObserver(context, configProvider)

        //  监听登录流程，并实现 provider
        registerLoginFlowProvider()

        //  监听登录生命周期，触发创建 VPN 连接或者断开连接
        registerLoginLifecycleObserver(context)

        //  如果为 true，说明需要在登录前，开启 VPN 连接
        getCoroutineScope(context).launch {
            // The connect-or-disconnect choice is made once here; later config changes go through
            // doInitSdkAndCheck, which neither connects nor disconnects.
            val needConnectedBefore = W6sVpnConfig.needConnectedBeforeLogin()

            // 如果需要开启 VPN 连接，来进行登录操作.
            if (needConnectedBefore) {
                doInitSdkAndCheckConnectBlock(context, configProvider)
            } else {
                doInitSdkAndCheckDisConnectBlock(context, configProvider)
            }

        }
    }

    private fun registerLoginLifecycleObserver(context: Context) {
        // Nothing is registered when fetch returns null for the login API.
        fetch(ILoginFlowApi::class)?.apply {
            registerLoginLifecycleObserver(key = "vpn", observer = loginLifecycleObserver(context))
        }
    }

    /**
     * 注册登录流程 provider
     */
    private fun registerLoginFlowProvider() {
        fetch(ILoginFlowApi::class)?.apply {
            // Runs during login with the entered credentials, registered under the "vpn" key.
            registerLoginFlowProvider("vpn", object : ILoginFlowProvider {
                override suspend fun loginChain(
                    context: Context,
                    loginUsername: String,
                    password: String
                ): LoginChainResult {
                    LogUtil.d("[login][vpn] trigger login chain")

                    // Without a pre-login connection requirement the chain returns at once and
                    // never touches the VPN.
                    if (!W6sVpnConfig.needConnectedBeforeLogin()) return LoginChainResult(false)

                    // The config is read as coming from the login interface and is asserted
                    // non-null.
                    val config: VpnSettings = W6sVpnConfig.getConfig(W6sVpnContext(fromLoginInterface = true))!!

                    // If the settings yield no connection parameters for these credentials, the
                    // chain ends without connecting.
                    val element =
                        config.produceConnectElementOrNull(
                            loginUsername,
                            password
                        ) ?: return LoginChainResult(false)

                    // 连接参数中含有登录凭证，不写入日志
                    LogUtil.d("[login][vpn] vpn connect start")
                    val result = W6sVpn.getInstance().connect(element)

                    LogUtil.d("[login][vpn] vpn connect result : $result")

                    // Waits 800 ms only after a successful connect; a failed connect returns
                    // immediately. Every path of this chain returns LoginChainResult(false),
                    // whatever the connect result.
                    if (result) delay(800L)
                    return LoginChainResult(false)
                }
            })
        }
    }

    /**
     * 观察配置变化
     */
    private fun addConfigCenterObserver(context: Context, configProvider: IInitConfigProvider?) {
        ConfigCenter.addObserver(context, "vpn", object : IConfigObserver {
            override fun onChanged() {
                // Once initialized is true, checkInitSdk returns early, so config changes after a
                // successful init do not re-initialize the SDK.
                doInitSdkAndCheck(context, configProvider)
            }

        })
    }

    /**
     * 进入应用（至少到主页）时，检测 vpn 连接.
     */
    private fun registerActivityLifecycleCallbacks() {
        fetch(IW6sAppLifecycleApi::class)?.registerActivityLifecycleCallbacks(object : W6sAppActivityLifecycleCallbacks {
            // Fires when the user reaches at least the main screen; the check is skipped until the
            // SDK is initialized.
            override fun onEnterAppAtLeastMain(activity: Activity) {
                LogUtil.d("[vpn] onEnterApp trigger")
                checkVpnConnected(activity)
            }

        })
    }

    /**
     * 注册网络监听
     */
    private fun registerNetworkCallback(context: Context) {
        LogUtil.d("[vpn] registerNetworkCallback trigger")
        val connect = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        val connectivityManager = connect as ConnectivityManager
        // Transport types in one request are alternatives, so a network with either Wi-Fi or
        // cellular matches.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        // Only onAvailable does work; the other callbacks just log.
        connectivityManager.registerNetworkCallback(networkRequest, object: ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                // isConnected inspects the active network, which may differ from the network
                // passed to this callback.
                LogUtil.d("[vpn] CONNECTIVITY_CHANGE isConnect: ${isConnected(context)}")
            }

            override fun onLost(network: Network) {
                LogUtil.d("[vpn] CONNECTIVITY_CHANGE onLost")
            }

            override fun onAvailable(network: Network) {
                LogUtil.d("[vpn] CONNECTIVITY_CHANGE onAvailable")
                // Each newly available Wi-Fi or cellular network triggers a connection check.
                checkVpnConnected(context)
            }

            override fun onUnavailable() {
                LogUtil.d("[vpn] CONNECTIVITY_CHANGE onUnavailable")
            }
        })
    }

    private fun checkVpnConnected(context: Context) {
        Logger.d("[vpn]", "[vpn] checkVpnConnected initialized: $initialized")

        // Events that arrive before init succeeds are dropped, not queued for later.
        if (!initialized) return
        W6sVpn.getInstance().checkVpnConnected(context) { result ->
            Logger.d("[vpn]", "[vpn] checkVpnConnected result: $result")
        }
    }

    /**
     * 判断当前网络连接是否可用
     */
    private fun isConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        // With no active network, getNetworkCapabilities returns null and the method reports
        // false.
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true)
            return true
        return false
    }

    /**
     * 初始化 sdk，已初始化则直接返回 true.
     * @return 初始化是否成功
     */
    suspend fun checkInitSdk(context: Context, configProvider: IInitConfigProvider? = null): Boolean {
        // Caches success only; e.g. after one failed init, a second call runs W6sVpn init again.
        if (initialized) return true

        val result = W6sVpn.getInstance().init(context, configProvider)

        LogUtil.i("[vpn] checkInitSdk init and result: $result" )
        // Stores the result so failure keeps later checks disabled and lets the next trigger
        // retry.
        initialized = result
        return result
    }

    /**
     * 不触发登录，只做初始化
     */
    private fun doInitSdkAndCheck(context: Context, configProvider: IInitConfigProvider?) {
        // Fire-and-forget: the init result is only recorded in initialized.
        getCoroutineScope(context).launch {
            checkInitSdk(context, configProvider)
        }
    }

    /**
     * 初始化之后，触发 vpn 的连接.
     */
    private suspend fun doInitSdkAndCheckConnectBlock(context: Context, configProvider: IInitConfigProvider?) {
        // 初始化成功之前不执行连接
        if (!checkInitSdk(context, configProvider)) return
        // Reached only after a successful init, either now or in an earlier call.
        W6sVpn.getInstance().autoVpnConnected(context)
    }

    /**
     * 初始化之后，触发 vpn 的断开动作
     */
    private suspend fun doInitSdkAndCheckDisConnectBlock(context: Context, configProvider: IInitConfigProvider?) {
        if (!checkInitSdk(context, configProvider)) return
        // As with connecting, the disconnect runs only once the SDK has initialized.
        W6sVpn.getInstance().autoVpnDisConnected(context)
    }

}
