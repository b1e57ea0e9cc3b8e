/*
 * Recovers from a missing device secret on v2 API calls by fetching a new secret once and
 * replaying the request. When a response carries status 207104, the first caller to take the lock
 * fetches the secret synchronously and counts down the shared latch. Concurrent callers block on
 * that latch, and then every caller rebuilds its auth headers and resends. The flag, latch and
 * finish time together gate refetching: once five minutes have passed since the last fetch, the
 * next failing call resets the latch and flag so a fresh fetch can happen.
 */
package com.selnotro.atwork.api.sdk.util

import com.selnotro.atwork.api.sdk.auth.DeviceAuthService
import com.selnotro.atwork.api.sdk.model.ErrorResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.w6s.ctxApp
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

object DeviceSecretAuthRetrieveHandler {
    /**
     * Time of the last successful secret fetch, compared against deviceAuthFinishTimeSpan to
     * decide whether a new fetch is allowed.
     */
    @Volatile
    private var deviceAuthFinishTime = 0L
    @Volatile
    private var latch = CountDownLatch(1)
    /**
     * Becomes true once a fetch in the current window completes, and is set only after the fetch
     * returns without throwing.
     */
    private val atomicBoolean = AtomicBoolean(false)

    /**
     * deviceSecretAuth 的同步请求时间，超过之后请求新的，避免未收到第一次的响应，后续请求都被阻塞
     * */
    private var deviceAuthFinishTimeSpan = 5 * 60 * 1000L

    /**
     * Returns the original httpResult unless it is a v2 secret-missing error, in which case it
     * returns the result of the replayed request.
     */
    fun deviceSecretAuthRetrieve(url: String, httpResult: HttpResult, method: String, body: Any?): HttpResult {
        val result = httpResult.result
        if (result == null) return httpResult

        if (isDeviceSecretAuthError(url, result)) {

            val status = JsonUtil.fromJson(httpResult.result, ErrorResponseJSON::class.java).status

            if (status == 207104) {

                //deviceSecretAuth 的同步请求时间，超过之后请求新的，避免未收到第一次的响应，后续请求都被阻塞
                if (System.currentTimeMillis().minus(deviceAuthFinishTime) > deviceAuthFinishTimeSpan) {
                    // Example: with the 300000 ms span, a 207104 arriving six minutes after the
                    // last fetch replaces the latch and clears the flag, so the block below
                    // fetches again.
                    if (atomicBoolean.get()) {
                        synchronized(this) {
                            if (atomicBoolean.get()) {
                                latch = CountDownLatch(1)
                                atomicBoolean.set(false)
                            }
                        }
                    }
                }

                //第一个发起 device auth 请求，其他 await 结束
                if (!atomicBoolean.get()) {
                    synchronized(this) {
                        if (!atomicBoolean.get()) {
                            try {
                                // If the fetch throws, the flag stays false and the exception
                                // propagates to this caller, but the finally block still releases
                                // waiters, which then replay their requests anyway.
                                DeviceAuthService.remoteGetDeviceSecretSync(ctxApp)
                                deviceAuthFinishTime = System.currentTimeMillis()
                                atomicBoolean.set(true)
                            } finally {
                                latch.countDown()
                            }
                        }
                    }
                }

                //等待 device auth后重新发起请求
                latch.await()

                // Headers are rebuilt with the GET signer whatever the method, and this gives null
                // when secret v2 is disabled.
                val headMapNew = ApiSecretHelper.urlAuthByGetRequest(url)

                return if (method == "GET") {
                    HttpURLConnectionComponent.getInstance().getHttp(url, null, headMapNew)
                } else {

                    if (body == null) {
                        HttpURLConnectionComponent.getInstance().postHttp(url, null, null, headMapNew)
                    } else {
                        // A non-null body is encrypted again with the current AES key before it is
                        // posted.
                        val wrapBody = ApiSecretHelper.wrapAesEncrypt(body)
                        HttpURLConnectionComponent.getInstance().postHttp(url, wrapBody, null, headMapNew)
                    }
                }
            }
        }

        return httpResult
    }

    /**
     * 设备密钥未找到为 207104
     */
    private fun isDeviceSecretAuthError(url: String, result: String): Boolean {
        // Matches by substring, so any v2 URL whose body merely contains 207104 passes this check;
        // the caller then compares the parsed status exactly.
        return url.contains("v2") && result.contains("207104")
    }

}
