/*
 * Exposes the "writeEmail" and "openEmail" Cordova actions, which send the host activity into the
 * app's email module. writeEmail runs in a coroutine on the activity's scope and parses the raw
 * JSON into a WriteEmailRequest. It then checks, in order, the parse result, the email scope, the
 * address format and the login. The first failed check replies with an error and stops; if all
 * pass, it opens the compose screen with the split addresses and content. openEmail checks only
 * the email scope before opening the main email screen.
 */
package com.selnotro.atwork.cordova.plugin.email

import com.velbevan.ktx.coroutine.coroutineScope
import com.velbevan.workplus.email.api.model.RouteComposeContext
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.email.RouteMainContext
import com.selnotro.atwork.modules.email.W6sAppEmail
import com.w6s.ctxApp

import kotlinx.coroutines.launch

import org.apache.cordova.CallbackContext
import org.apache.cordova.error
import org.apache.cordova.CordovaPlugin

class EmailCordovaPlugin : CordovaPlugin() {


    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {

        if (action == "writeEmail") {
            // launch returns at once, so execute reports the action as handled before the callback
            // is answered from inside the coroutine.
            cordova.activity.coroutineScope.launch {
                writeEmail(rawArgs, callbackContext)
            }
            return true
        }

        if (action == "openEmail") {
            openEmail(rawArgs, callbackContext)
            return true
        }
        return false
    }

    private suspend fun writeEmail(rawArgs: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, WriteEmailRequest::class.java)
        if (request == null) {
            // A request that fails to parse is rejected with code -1 before any email state is
            // looked at.
            callbackContext.error(CordovaBasicResponse(-1)) //数据格式有误
            return
        }
        if (!W6sAppEmail.hasEmailScope(ctxApp)) {
            callbackContext.error(CordovaBasicResponse(-1).apply { message = "域设置邮件已关闭, 请打开后再试!" })
            return
        }
        if (!StringUtils.isEmpty(request.address) && !request.isLegal) {
            callbackContext.error(CordovaBasicResponse(-1)) //数据格式有误
            return
        }
        // Login is checked last, so bad input reports -1 even when logged out; the logged-out case
        // alone gets code 10001.
        if (!W6sAppEmail.isLogin(ctxApp)) {
            callbackContext.error(CordovaBasicResponse(10001, "邮箱未登录"))
            return
        }
        // addressList splits address again on each access; content may be null here.
        W6sAppEmail.routeCompose(RouteComposeContext(cordova.activity, request.addressList, content = request.content))
        callbackContext.success()
    }

    private fun openEmail(rawArgs: String, callbackContext: CallbackContext) {
        if (!W6sAppEmail.hasEmailScope(ctxApp)) {
            callbackContext.error(CordovaBasicResponse(-1).apply { message = "域设置邮件已关闭, 请打开后再试!" })
            return
        }
        doOpenEmail()
    }

    private fun doOpenEmail() {
        W6sAppEmail.routeMain(RouteMainContext(cordova.activity, "workplus_email_id", quitWhenExit = true))
    }

}
