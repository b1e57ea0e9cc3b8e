/*
 * Starts the V1 mail module and routes the app into it. init registers the module, fetches its
 * API, and then gives that API its config, an account migration provider and an event listener. If
 * the API is not available after registration, init returns without configuring anything. The
 * route methods take fields out of their context objects and pass them to the V1 functions.
 */
package com.selnotro.atwork.modules.email

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.modules.email.v1.EmailMigrationTo20Account
import com.selnotro.atwork.modules.email.v1.handleNewEmailMessage
import com.selnotro.atwork.modules.email.v1.isLoginV1
import com.selnotro.atwork.modules.email.v1.routeComposeV1
import com.selnotro.atwork.modules.email.v1.routeMainV1
import com.selnotro.atwork.modules.email.v1.routeToComposeMessageWithAttachmentV1
import com.velbevan.w6s.email.api.IW6sEmailApi
import com.velbevan.w6s.email.api.model.ExposeAccount
import com.velbevan.w6s.email.api.model.ExposeEmailMessage
import com.velbevan.w6s.email.api.model.ExposeK9EmailConfig
import com.velbevan.w6s.email.api.observer.ExposeEmailEventListener
import com.velbevan.workplus.email.api.model.RouteComposeContext
import com.xiaojinzi.component.impl.application.ModuleManager

/**
 * The app's entry into its mail module (V1).
 */
object W6sAppEmail {

    /**
     * Loads the mail module and hands it the app's options, the account migration and the
     * listener that puts new mail into the mail session.
     */
    @JvmStatic
    fun init(context: Context) {
        // Only the application context is kept, because the listener outlives the caller and uses
        // this context for every new message.
        val appContext = context.applicationContext
        ModuleManager.getInstance().register("w6s-email-v1")
        val api = IW6sEmailApi.getInstance() ?: return
        api.init(appContext, ExposeK9EmailConfig())
        api.setMigrationTo20AccountProvider(EmailMigrationTo20Account())
        api.addEmailEventListener(object : ExposeEmailEventListener {
            // Send success and failure events are received here but take no action.
            override fun sendMessageSuccess(account: ExposeAccount) {
            }

            override fun sendMessageFailed(account: ExposeAccount, failure: Exception?) {
            }

            // Only new mail found during mailbox sync reaches the app, through
            // handleNewEmailMessage.
            override fun synchronizeMailboxNewMessage(message: ExposeEmailMessage) {
                handleNewEmailMessage(appContext, message)
            }
        })
    }

    /**
     * Whether the domain settings have mail on.
     */
    @JvmStatic
    fun hasEmailScope(context: Context): Boolean = DomainSettingsManager.getInstance().handleEmailSettingsFeature()

    /**
     * This is a suspend function, so callers must run it inside a coroutine.
     */
    suspend fun isLogin(context: Context): Boolean = isLoginV1(context)

    @JvmStatic
    fun routeMain(routeMainContext: RouteMainContext) {
        routeMainV1(routeMainContext.context, routeMainContext.clearSessionId)
    }

    @JvmStatic
    fun routeCompose(routeComposeContext: RouteComposeContext) {
        // The recipients, topic and content are passed on unchanged.
        routeComposeV1(routeComposeContext.context, routeComposeContext.toList, routeComposeContext.topic, routeComposeContext.content)
    }

    @JvmStatic
    fun routeToComposeMessageWithAttachment(activity: Activity, filePath: String) {
        routeToComposeMessageWithAttachmentV1(activity, filePath)
    }
}
