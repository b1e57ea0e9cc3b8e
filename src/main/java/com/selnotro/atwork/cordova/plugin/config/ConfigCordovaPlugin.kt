/*
 * Cordova plugin that checks whether the current web page's domain is allowed, lets pages wait for
 * that check, and reports whether another plugin exposes a given action. Callbacks from the ready
 * action are queued per domain in readyCallbackPool while the page's origin is not yet authorized.
 * A successful config answers them all and removes the queue. The config check runs in a coroutine
 * on the activity's scope, so its callback is answered after execute has already returned.
 */
package com.selnotro.atwork.cordova.plugin.config

import android.app.Activity
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.config.model.CheckApiReq
import com.selnotro.atwork.cordova.plugin.config.model.DevInitWithSignatureRequest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.auth.DomainAuthManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.apache.cordova.CallbackContext
import org.apache.cordova.success
import org.apache.cordova.error
import org.apache.cordova.currentOrigin
import org.apache.cordova.currentDomain
import org.apache.cordova.isDomainAuthOK
import org.apache.cordova.authDomain
import org.apache.cordova.actions
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginManager

class ConfigCordovaPlugin : CordovaPlugin() {

    /**
     * execute matches only these three names; any other action returns false, which Cordova treats
     * as an unknown action.
     */
    private val ACTION_CONFIG = "config"
    private val ACTION_READY = "ready"
    private val ACTION_CHECK_API = "checkApi"

    /**
     * Maps currentDomain to its pending ready callbacks. Every read or write locks on the map,
     * because config results arrive from a coroutine while ready calls come in through execute.
     */
    private val readyCallbackPool = HashMap<String, ArrayList<CallbackContext>>()

    override fun execute(
        action: String,
        rawArgs: String,
        callbackContext: CallbackContext
    ): Boolean {
        if (action == ACTION_CONFIG) {
            val activity = cordova.activity
            val pluginManager = webView.pluginManager
            handleConfig(activity, pluginManager, rawArgs, callbackContext)
            return true
        } else if (action == ACTION_READY) {
            val activity = cordova.activity
            val pluginManager = webView.pluginManager
            handleReady(activity, pluginManager, rawArgs, callbackContext)
            return true
        } else if (action == ACTION_CHECK_API) {
            checkApi(rawArgs, callbackContext)
            return true
        }

        return false
    }

    /**
     * Drops pending ready callbacks without answering them.
     */
    override fun onDestroy() {
        super.onDestroy()

        synchronized(readyCallbackPool) {
            readyCallbackPool.clear()
        }
    }

    private fun handleReady(
        activity: Activity,
        pluginManager: PluginManager,
        rawArgs: String,
        callbackContext: CallbackContext
    ) {
        val origin = pluginManager.currentOrigin

        synchronized(readyCallbackPool) {
            // Already authorized origins are answered at once and never queued.
            if (pluginManager.isDomainAuthOK(origin)) {
                callbackContext.success()
                return
            }

            val domain = pluginManager.currentDomain

            // The list is created on the first ready for a domain. Repeated ready calls are all
            // appended, and each is answered once when config succeeds.
            val pool = readyCallbackPool[domain] ?: ArrayList<CallbackContext>().also { readyCallbackPool[domain] = it }

            pool.add(callbackContext)
        }
    }

    //在这一步来做Domain的鉴权
    private fun handleConfig(
        activity: Activity,
        pluginManager: PluginManager,
        rawArgs: String,
        callbackContext: CallbackContext
    ) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, DevInitWithSignatureRequest::class.java)
        LogUtil.e("[鉴权流程] handleConfig 入参 : ${request}")

        // A request that could not be parsed gets code -10 and no auth attempt.
        if (request == null) {
            callbackContext.error(CordovaBasicResponse(-10, "参数有误"))
            return
        }

        // Domain and origin are captured before the flow starts, so the later steps act on the
        // page that called config.
        val domain = pluginManager.currentDomain

        val pmOrigin = pluginManager.currentOrigin

        flow {
            val localOriginExisted = if (DomainAuthManager.originDomainExist(domain)) {
                LogUtil.e("[鉴权流程] 本地离线包，不鉴权 -- $domain")
                true
            } else false

            // The stored origin status is consulted only when no local offline package exists for
            // the domain.
            val hasAuthDomain = if (!localOriginExisted && pluginManager.isDomainAuthOK(pmOrigin)) {
                LogUtil.e("[鉴权流程] 已经鉴过权，不鉴权 -- $pmOrigin")
                true
            } else false


            val resultOK = if (localOriginExisted || hasAuthDomain) { //有本地包，有缓存记录就不需要鉴权了
                true
            } else {
                // Runs on the IO dispatcher because of flowOn below. Any exception it throws goes
                // to catch.
                doDomainAuth(activity, request)
            }

            this.emit(resultOK)
        }
            .flowOn(Dispatchers.IO)
            .onEach {
                LogUtil.e("[鉴权流程] domainAuth 结果最终匹配: $it")
                // The result is stored for the origin even when it is false. The caller gets code
                // 0 on success or -1 on failure.
                pluginManager.authDomain(pmOrigin, it)

                if (it) {
                    callbackContext.success(CordovaBasicResponse(0, "授权成功"))
                } else {
                    callbackContext.error(CordovaBasicResponse(-1, "鉴权失败"))
                }
            }
            .onEach {  //如果鉴权成功, 就将所有pending的回调都返回
                // Queued ready callbacks are released only on success. After a failure they stay
                // queued until a later config succeeds or onDestroy clears them.
                if (it) {
                    synchronized(readyCallbackPool) {
                        val callbacks = readyCallbackPool[domain]
                        callbacks?.forEach { readyCallback ->
                            readyCallback.success()
                        }

                        readyCallbackPool.remove(domain)
                    }
                }
            }
            .catch {
                // Exceptions from the flow or from either onEach end here and are reported as code
                // -1.
                LogUtil.e("[鉴权流程] domainAuth ${it.localizedMessage}")
                callbackContext.error(CordovaBasicResponse(-1, "鉴权失败"))
            }
            .launchIn(activity.getCoroutineScope())
    }

    //检查api是否存在
    private fun checkApi(rawArgs: String, callbackContext: CallbackContext) {
        // Checks run in order, and the first failure returns: bad arguments give -10, an unknown
        // service gives -999, and an unknown method gives -1000.
        val req = NetGsonHelper.fromCordovaJson(rawArgs, CheckApiReq::class.java)

        if (null == req) {
            callbackContext.error(CordovaBasicResponse(-10, "参数有误"))
            return
        }

        val plugin = webView.pluginManager.getPlugin(req.service)

        if (plugin == null) {
            callbackContext.error(CordovaBasicResponse(-999, "Cordova插件${req.service}不存在"))
            return
        }

        if (!plugin.actions.contains(req.method)) {
            callbackContext.error(CordovaBasicResponse(-1000, "Cordova插件${req.service}方法${req.method}不存在"))
            return
        }

        callbackContext.success(CordovaBasicResponse(0, "Cordova插件${req.service}方法${req.method}已存在"))
    }

    /**
     * Uses the key-and-secret form when accessSecret is present; otherwise it uses the signature
     * form. In that form a null timestamp, nonce or signature throws NullPointerException, which
     * handleConfig reports as -1.
     */
    internal fun doDomainAuth(
        activity: Activity,
        request: DevInitWithSignatureRequest
    ): Boolean {
        val accessSecret = request.accessSecret
        return if (null != accessSecret) {
            DomainAuthManager.doDomainAuth(
                activity,
                request.accessKey,
                accessSecret
            )
        } else {
            DomainAuthManager.doDomainAuth(
                activity,
                request.accessKey,
                request.timestamp!!,
                request.nonce!!,
                request.signature!!
            )
        }
    }
}
