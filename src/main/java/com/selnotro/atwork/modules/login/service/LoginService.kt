@file:JvmName("LoginService")

package com.selnotro.atwork.modules.login.service

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.velbevan.db.service.repository.OrganizationRepository
import com.selnotro.atwork.modules.login.generateEncryptedSecret
import com.selnotro.atwork.modules.login.lifecycle.LoginLifecycleOwner
import com.selnotro.atwork.modules.login.spi.LoginFlowOwner
import com.w6s.uiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** How a login ended. */
sealed class LoginResult {
    /** Logged in: the user, the token and the current organisation are saved. */
    object Success : LoginResult()

    /** A step of the login chain stopped the login and told the user itself. */
    object Interrupted : LoginResult()

    /** The server refused (e.g. 201004: account or password wrong) or could not be reached. */
    class Failed(val reason: NetWorkFailReason) : LoginResult()
}

/** Status of a wrong account or password. */
const val STATUS_WRONG_PASSWORD = 201004

/** Status asking for the secure code (too many wrong passwords). */
const val STATUS_SECURE_CODE_REQUIRED = 201009

/**
 * Logs in with account and password: runs the login chain, sends the password encrypted with the
 * device secret, and on success saves the token, the user and the current organisation and tells
 * the login observers.
 */
suspend fun loginSuspend(context: Context, username: String, password: String, secureCode: String? = null): LoginResult {
    if (LoginFlowOwner.loginChain(context, username, password).interrupted) {
        return LoginResult.Interrupted
    }

    return withContext(Dispatchers.IO) {
        try {
            val body = JSONObject()
            body.put("client_id", username)
            body.put("client_secret", context.generateEncryptedSecret(password))
            body.put("grant_type", "password")
            body.put("scope", "user")
            body.put("domain_id", AtworkConfig.DOMAIN_ID)
            body.put("device_id", AtworkConfig.DEVICE_ID)
            body.put("device_platform", "ANDROID")
            if (!secureCode.isNullOrEmpty()) {
                body.put("secure_code", secureCode)
            }
            LoginFlowOwner.moreAdditionalCredentials()?.forEach { (key, value) -> body.put(key, value) }

            val httpResult = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().loginUrl, body.toString())
            val token = envelopeResult(httpResult) as? JSONObject
            if (token == null) {
                if (LoginFlowOwner.actionFailOnFlowEnd(httpResult.result)) {
                    return@withContext LoginResult.Interrupted
                }
                throw NetworkHttpResultErrorHandler.toException(httpResult)
            }

            saveLogin(context, username, password, token)
            refreshSelfUserSync(context)
            refreshOrganizationsSync(context)

            withContext(Dispatchers.Main) {
                LoginLifecycleOwner.notifyLogin(context)
            }
            LoginResult.Success

        } catch (e: HttpResultException) {
            LoginResult.Failed(NetWorkFailReason(e.errorCode, e.errorMsg))
        } catch (e: Exception) {
            LogUtil.e("[login]", "login failed: $e")
            LoginResult.Failed(NetWorkFailReason(-1, e.message))
        }
    }
}

/** The "result" of a successful answer; null when the request failed or the status is not 0. */
internal fun envelopeResult(httpResult: HttpResult): Any? {
    if (!httpResult.isNetSuccess || httpResult.result.isNullOrEmpty()) {
        return null
    }
    return try {
        val envelope = JSONObject(httpResult.result)
        if (envelope.optInt("status", -1) == 0) envelope.opt("result") else null
    } catch (e: Exception) {
        null
    }
}

private fun saveLogin(context: Context, username: String, password: String, token: JSONObject) {
    val userInfo = LoginUserInfo.getInstance()
    val basic = LoginUserBasic()
    basic.userId = token.getString("client_id")
    basic.domainId = token.optString("domain_id", AtworkConfig.DOMAIN_ID)
    basic.mUsername = username
    basic.password = password
    userInfo.setLoginUserBasic(context, basic)
    userInfo.setLoginUserAccessToken(context, token.getString("access_token"))
    userInfo.setLoginUserUserNameInput(context, username)
}

/** Fetches the logged-in user's profile and keeps its names and avatar. Throws when it fails. */
@Throws(HttpResultException::class)
fun refreshSelfUserSync(context: Context) {
    val userInfo = LoginUserInfo.getInstance()
    val userId = userInfo.getLoginUserId(context)
    val url = String.format(UrlConstantManager.getInstance().userInfoUrl, userId, userInfo.getLoginUserAccessToken(context))
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
    val user = envelopeResult(httpResult) as? JSONObject ?: throw NetworkHttpResultErrorHandler.toException(httpResult)

    val basic = userInfo.getLoginUserBasic(context)
    basic.mName = user.optString("name", basic.mName)
    basic.mUsername = user.optString("username", basic.mUsername)
    basic.mAvatar = user.optString("avatar").takeIf { it.isNotEmpty() && it != "null" }
    userInfo.setLoginUserBasic(context, basic)
}

/**
 * Fetches the user's organisations; keeps the current one when the user still belongs to it,
 * else makes the first one current. Throws when it fails.
 */
@Throws(HttpResultException::class)
fun refreshOrganizationsSync(context: Context) {
    val userInfo = LoginUserInfo.getInstance()
    val url = String.format(
        UrlConstantManager.getInstance().userOrganizationsUrl,
        userInfo.getLoginUserId(context),
        userInfo.getLoginUserAccessToken(context)
    )
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
    val orgs = envelopeResult(httpResult) as? JSONArray ?: throw NetworkHttpResultErrorHandler.toException(httpResult)

    OrganizationRepository.getInstance().replaceLoginOrganizations(
        (0 until orgs.length()).mapNotNull { JsonUtil.fromJson(orgs.getJSONObject(it).toString(), Organization::class.java) }
    )

    val shareInfo = PersonalShareInfo.getInstance()
    val current = shareInfo.getCurrentOrg(context)
    var chosen: JSONObject? = null
    for (i in 0 until orgs.length()) {
        val org = orgs.getJSONObject(i)
        if (chosen == null || org.optString("org_code") == current) {
            chosen = org
        }
    }
    if (chosen == null) {
        return
    }
    shareInfo.setCurrentOrg(context, chosen.optString("org_code"))
    shareInfo.setUserCurrentOrgName(context, chosen.optString("name"))
}

/**
 * Checks the logged-in user's password with the server (e.g. to unlock the app); the listener
 * hears on the main thread: onAuth(true) when it is right, networkFail otherwise (201004: wrong
 * password, 201009: the secure code is needed).
 */
fun auth(context: Context, password: String, secureCode: String?, listener: LoginAsyncNetService.OnAuthListener) {
    GlobalScope.launch(Dispatchers.IO) {
        val failure: NetWorkFailReason? = try {
            val userInfo = LoginUserInfo.getInstance()
            val body = JSONObject()
            body.put("password", context.generateEncryptedSecret(password))
            if (!secureCode.isNullOrEmpty()) {
                body.put("secure_code", secureCode)
            }
            val url = String.format(
                UrlConstantManager.getInstance().userAuthUrl,
                userInfo.getLoginUserId(context),
                userInfo.getLoginUserAccessToken(context)
            )
            val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString())
            if (envelopeResult(httpResult) == null) {
                throw NetworkHttpResultErrorHandler.toException(httpResult)
            }
            null
        } catch (e: HttpResultException) {
            NetWorkFailReason(e.errorCode, e.errorMsg)
        } catch (e: Exception) {
            NetWorkFailReason(-1, e.message)
        }

        uiHandler.post {
            if (failure == null) {
                listener.onAuth(true)
            } else {
                listener.networkFail(failure)
            }
        }
    }
}

@JvmName("authOf")
fun Context.auth(password: String, secureCode: String?, listener: LoginAsyncNetService.OnAuthListener) =
    auth(this, password, secureCode, listener)
