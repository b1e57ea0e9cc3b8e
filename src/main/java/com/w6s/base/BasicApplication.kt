package com.w6s.base

import android.app.Application
import android.content.Context
import androidx.annotation.StringRes
import com.w6s.AppHolder
import com.selnotro.atwork.infrastructure.manager.DomainSettings
import com.selnotro.atwork.infrastructure.model.setting.remote.vpn.VpnSettings

/**
 * Base class of the app's Application: keeps the running instance and the domain settings last
 * fetched from the server.
 */
open class BasicApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        application = this
        AppHolder.application = this
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        AppHolder.application = this
    }

    companion object {
        /** The running application, set once it is attached. */
        @JvmField
        var application: BasicApplication? = null

        val baseApplication: BasicApplication?
            get() = application

        @JvmStatic
        fun getApplication(): BasicApplication? = application

        /** Domain settings from the server; null until they have been fetched. */
        @JvmField
        var sDomainSettings: DomainSettings? = null

        /** VPN connections the domain settings offer. */
        @JvmField
        var domainVpnSettingsList: List<VpnSettings>? = null

        @JvmStatic
        fun getResourceString(@StringRes resId: Int, vararg formatArgs: Any?): String {
            val context = application ?: AppHolder.application ?: return ""
            return if (formatArgs.isEmpty()) context.getString(resId) else context.getString(resId, *formatArgs)
        }
    }
}
