package com.velbevan.w6s.email.api

import android.content.Context
import com.velbevan.w6s.email.api.migration.ExposeMigrationTo20AccountProvider
import com.velbevan.w6s.email.api.model.ExposeK9EmailConfig
import com.velbevan.w6s.email.api.observer.ExposeEmailEventListener
import com.xiaojinzi.component.impl.service.ServiceManager

/**
 * The mail module as the host app uses it (registered by the module "w6s-email-v1").
 */
interface IW6sEmailApi {

    /**
     * Applies the host's options and providers; the module reads them from then on.
     */
    fun init(context: Context, config: ExposeK9EmailConfig)

    fun setMigrationTo20AccountProvider(provider: ExposeMigrationTo20AccountProvider)

    fun addEmailEventListener(listener: ExposeEmailEventListener)

    /**
     * Starts a sync of every account's inbox in the background.
     */
    fun syncEmail(context: Context)

    /**
     * Unread messages of all accounts, or null when there is no account.
     */
    suspend fun queryAllUnreadCount(context: Context): Int?

    suspend fun isLogin(context: Context?): Boolean

    companion object {
        @JvmStatic
        fun getInstance(): IW6sEmailApi? = ServiceManager.get(IW6sEmailApi::class.java)
    }
}
