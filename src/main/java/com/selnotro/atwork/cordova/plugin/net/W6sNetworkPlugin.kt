/*
 * Serves HTTP requests and authorized-URL assembly to Cordova JavaScript through three actions.
 * Request actions parse the first argument object into NetRequestParams. On the plugin's thread
 * pool they optionally copy WebView cookies into the request, perform it, and write Set-Cookie
 * headers back to the WebView. They then report status, headers and body to the callback. URL
 * assembly runs on the IO dispatcher and delivers results in the activity's coroutine scope.
 */
package com.selnotro.atwork.cordova.plugin.net

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.webview.WebkitSdkUtil
import com.velbevan.workplus.encryption.base64.Base64Util
import com.selnotro.atwork.api.sdk.auth.DomainAuth
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionCordovaComponent
import com.selnotro.atwork.api.sdk.net.model.NetRequestParams
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.utils.CordovaHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.google.gson.Gson
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.apache.cordova.CallbackContext
import org.apache.cordova.error
import org.apache.cordova.errorInvalidArguments
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

class W6sNetworkPlugin : CordovaPlugin() {

    private val threadPool = NetworkThreadPool()

    /**
     * Returns true for the three handled actions, each of which answers through callbackContext
     * later; false tells Cordova the action is unknown.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when (action) {
            "request" -> {
                // request without auth
                doConnect(rawArgs, false, callbackContext)
                return true
            }
            "authRequest" -> {
                // request with auth
                doConnect(rawArgs, true, callbackContext)
                return true
            }
            "assembleAuthUrl" -> {
                assembleAuthUrl(rawArgs, callbackContext)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Media ids take precedence: the first let yields the launched Job, so the urls branch runs
     * only when mediaIds is null or empty.
     */
    private fun assembleAuthUrl(rawArgs: String, callbackContext: CallbackContext) {
        val authUrlRequest = NetGsonHelper.fromCordovaJson(rawArgs, AssembleAuthUrlRequest::class.java)

        if (null == authUrlRequest || !authUrlRequest.checkLegal()) {
            callbackContext.errorInvalidArguments()
            return
        }

        authUrlRequest.mediaIds?.takeIf { it.isNotEmpty() }?.let {
            // catch sits upstream of onEach, so it turns failures while building URLs on the IO
            // dispatcher into an error carrying the exception message.
            flow<MutableList<String>> {
                emit(
                    authUrlRequest.mediaIds!!.let { mediaIds ->
                        mediaIds.map { mediaId ->
                            ImageCacheHelper.getMediaUrlNoTk(mediaId)
                        }
                    }.let {
                        // Each media id first becomes a media URL without a token; the whole list
                        // then gets auth query parameters, and only the returned map's values are
                        // sent back.
                        DomainAuth.assembleUrlsWithAuthQueryParams(ctxApp, it)
                    }.values.toMutableList()
                )
            }
                .flowOn(Dispatchers.IO)
                .catch { callbackContext.error(it.message) }
                .onEach { urls ->
                    val response = AssembleAuthUrlResponse().apply {
                        result = AssembleAuthUrlResponse.AssembleAuthUrlResult(urls = urls)
                    }
                    CordovaHelper.doSuccess(JSONObject(Gson().toJson(response)), callbackContext)
                }
                .launchIn(cordova.activity.getCoroutineScope())
        } ?: authUrlRequest.urls?.takeIf { it.isNotEmpty() }?.let {
            // Same pipeline as for media ids, but the caller's URLs are authorized as given.
            flow<MutableList<String>> {
                emit(
                    authUrlRequest.urls!!.let {
                        DomainAuth.assembleUrlsWithAuthQueryParams(ctxApp, it)
                    }.values.toMutableList()
                )
            }
                .flowOn(Dispatchers.IO)
                .catch { callbackContext.error(it.message) }
                .onEach { urls ->
                    val response = AssembleAuthUrlResponse().apply {
                        result = AssembleAuthUrlResponse.AssembleAuthUrlResult(urls = urls)
                    }
                    CordovaHelper.doSuccess(JSONObject(Gson().toJson(response)), callbackContext)
                }
                .launchIn(cordova.activity.getCoroutineScope())
        }
    }

    private fun doConnect(rawArgs: String, needAuth: Boolean, callbackContext: CallbackContext) {
        // Any parse failure, such as a missing url key or args that are not a JSON array starting
        // with an object, becomes null and an invalid-arguments error.
        val reqParams: NetRequestParams? = runCatching {
            JSONArray(rawArgs)?.getJSONObject(0)?.run {
                // method defaults to GET and consider_set_cookie to false; a missing, zero or
                // negative timeout, e.g. -5, gives a null timeout.
                NetRequestParams(
                    url = getString("url"),
                    method = optString("method", "GET"),
                    considerSetCookie = optBoolean("consider_set_cookie", false),
                    _timeout = optInt("timeout").takeIf { it > 0 },
                    rawData = opt("data"),
                    rawHeader = optJSONObject("header")
                )
            }
        }.getOrNull()

        if (null == reqParams) {
            callbackContext.errorInvalidArguments()
            return
        }

        // needAuth and cookies are set on the params on the pool thread, before the request call
        // that uses them.
        threadPool.execute {
            reqParams.apply {
                this.needAuth = needAuth
                attachCookiesIfConsider(this)
            }.also {
                val httpResult = HttpURLConnectionCordovaComponent.requestFromCordova(it)!!
                syncCookiesIfConsider(it, httpResult)

                val httpResultJson = JSONObject().apply {
                    put("statusCode", httpResult.httpStatusCode)
                    put("status_code", httpResult.httpStatusCode)

                    // Each header's values are joined with "; ", e.g. [a, b] becomes "a; b".
                    httpResult.header?.let { header ->
                        put("header", JSONObject(Gson().toJson(header.mapValues { it.value.joinToString("; ") })))
                    }

                    assembleData(this, httpResult)
                }

                // 2xx and 304 go to the success callback; any other code, e.g. 301 or 500, goes to
                // the error callback with the same JSON.
                when (httpResult.httpStatusCode) {
                    in 200 until 300, 304 -> CordovaHelper.doSuccess(httpResultJson, callbackContext)
                    else -> CordovaHelper.doError(httpResultJson, callbackContext)
                }
            }
        }
    }

    /**
     * Runs after the response; each Set-Cookie value is written separately to the WebView cookie
     * store for the request URL, logging the store before and after.
     */
    private fun syncCookiesIfConsider(request: NetRequestParams, httpResult: HttpResult) {
        // after request, when `considerSetCookie` is true, write the response's Set-Cookie values into the WebView's cookies.
        if (!request.considerSetCookie) {
            return
        }

        httpResult.header?.let { header ->
            // handle set cookie in response http header
            header["Set-Cookie"]?.also {
                LogUtil.d("[webview][cordova] before handle Set-Cookie, cookies: ${WebkitSdkUtil.getCookies(webView.view, request.url)}")

                it.onEach { cookie ->
                    WebkitSdkUtil.setCookies(webView.view, request.url, cookie)
                }

                LogUtil.d("[webview][cordova] Set-Cookie: $it")
                LogUtil.d("[webview][cordova] after handle Set-Cookie, cookies: ${WebkitSdkUtil.getCookies(webView.view, request.url)}")
            }
        }
    }

    /**
     * Reads the WebView's cookies for the request URL, and adds them as a Cookie header only when
     * considerSetCookie is set and cookies exist, creating the header map if absent.
     */
    private fun attachCookiesIfConsider(request: NetRequestParams) {
        request.url.let {
            WebkitSdkUtil.getCookies(webView.view, it)
        }.also {
            // handle cookie if required while request.
            if (!request.considerSetCookie) {
                return@also
            }

            if (!it.isNullOrEmpty()) {
                LogUtil.d("[webview][cordova][cookie] before request, cookie from getCookies  $it   url: ${request.url}")
                if (request.additionalHeader == null) {
                    request.additionalHeader = HashMap()
                }

                // The cookie string is split per pair, e.g. "a=1; b=2" gives [a=1, b=2].
                request.additionalHeader!!["Cookie"] = it.split("; ")
            }
        }
    }


    /**
     * Picks one body in order: text result, then non-empty bytes as Base64, then error text; if
     * none exists, no data key is added.
     */
    private fun assembleData(
        json: JSONObject,
        httpResult: HttpResult
    ) {
        when {
            httpResult.result.isNullOrEmpty().not() -> {
                try {
                    // Text that parses as a JSON object is nested as an object; anything else,
                    // e.g. "ok" or a JSON array, falls back to the raw string.
                    json.put("data", JSONObject(httpResult.result))
                } catch (e: Exception) {
                    json.put("data", httpResult.result)
                }
            }
            httpResult.byteResult != null && httpResult.byteResult!!.isNotEmpty() -> {
                json.put("data", Base64Util.encode(httpResult.byteResult!!))
            }
            httpResult.error.isNullOrEmpty().not() -> {
                json.put("data", httpResult.error)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shuts down the shared request pool once the plugin is destroyed.
        threadPool.shutdownNow()
    }
}
