@file:JvmName("RegisterService")

package com.selnotro.atwork.modules.login.service

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.generateEncryptedSecret
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Minimum length of a new account's password. */
const val REGISTER_PASSWORD_MIN_LENGTH = 6

/** Status of a phone number that another account already uses. */
const val STATUS_ACCOUNT_EXISTS = 201011

/**
 * Checks the first step of the register form: a mainland mobile number (11 digits, starting with
 * 1), a password of at least [REGISTER_PASSWORD_MIN_LENGTH] characters, typed twice alike.
 * Gives what is wrong, null when all is right.
 */
fun checkRegisterInput(phone: String, password: String, confirmPassword: String): String? = when {
    phone.isEmpty() -> "请输入手机号"
    !Regex("1\\d{10}").matches(phone) -> "请输入正确的手机号"
    password.length < REGISTER_PASSWORD_MIN_LENGTH -> "密码不能少于${REGISTER_PASSWORD_MIN_LENGTH}位"
    password != confirmPassword -> "两次输入的密码不一致"
    else -> null
}

/**
 * Registers an account (its login name is the phone number), then logs in with it. Gives the
 * reason when the server refuses (e.g. [STATUS_ACCOUNT_EXISTS]) or can't be reached; null when
 * the new account is logged in.
 */
suspend fun registerSuspend(context: Context, phone: String, password: String, name: String): NetWorkFailReason? {
    val failure = withContext(Dispatchers.IO) {
        request {
            val body = JSONObject()
            body.put("username", phone)
            body.put("phone", phone)
            body.put("name", name)
            body.put("password", context.generateEncryptedSecret(password))
            HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().registerUrl, body.toString())
        }
    }
    if (failure != null) {
        return failure
    }
    return when (val login = loginSuspend(context, phone, password)) {
        is LoginResult.Failed -> login.reason
        else -> null
    }
}

/** The logged-in user joins the organisation of [orgCode], which becomes the current one. */
suspend fun joinOrganizationSuspend(context: Context, orgCode: String): NetWorkFailReason? = withContext(Dispatchers.IO) {
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    request {
        val url = String.format(UrlConstantManager.getInstance().joinOrganizationUrl, orgCode, token)
        HttpURLConnectionComponent.getInstance().postHttp(url, JSONObject().toString())
    } ?: request { refreshOrganizationsSync(context); null }
}

/**
 * Creates an organisation named [orgName] whose first member is the logged-in user, shown there
 * as [memberName] with [jobTitle]; it becomes the current organisation.
 */
suspend fun createOrganizationSuspend(context: Context, orgName: String, memberName: String, jobTitle: String?): NetWorkFailReason? = withContext(Dispatchers.IO) {
    val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    request {
        val body = JSONObject()
        body.put("name", orgName)
        body.put("member_name", memberName)
        if (!jobTitle.isNullOrEmpty()) {
            body.put("job_title", jobTitle)
        }
        val url = String.format(UrlConstantManager.getInstance().createOrganizationUrl, token)
        HttpURLConnectionComponent.getInstance().postHttp(url, body.toString())
    } ?: request { refreshOrganizationsSync(context); null }
}

/** Runs one call; gives why it failed, or null when it succeeded. */
private suspend fun request(call: suspend () -> com.selnotro.atwork.api.sdk.net.HttpResult?): NetWorkFailReason? {
    return try {
        val httpResult = call() ?: return null
        if (envelopeResult(httpResult) == null) {
            throw NetworkHttpResultErrorHandler.toException(httpResult)
        }
        null
    } catch (e: HttpResultException) {
        NetWorkFailReason(e.errorCode, e.errorMsg)
    } catch (e: Exception) {
        NetWorkFailReason(-1, e.message)
    }
}
