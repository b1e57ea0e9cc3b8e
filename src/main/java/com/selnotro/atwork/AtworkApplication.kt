package com.selnotro.atwork

import android.content.Context
import androidx.startup.InitializationProvider
import com.velbevan.workplus.encryption.rsa.RSA
import com.velbevan.workplus.apm.W6sAPM
import com.velbevan.workplus.init.InitManager
import com.velbevan.workplus.init.discover
import com.selnotro.atwork.api.sdk.auth.DeviceAuthService
import com.selnotro.atwork.infrastructure.manager.setLocalDeviceSecretProvider
import com.selnotro.atwork.infrastructure.manager.setRemoteDeviceSecretProvider
import com.selnotro.atwork.infrastructure.model.auth.LocalDeviceAuthSecretData
import com.selnotro.atwork.infrastructure.shared.DeviceAuthSecretShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.lifecycle.initW6sAppActivityLifecycleCallbacksOwner
import com.selnotro.atwork.modules.appstore.service.W6sAppStoreWidgetManager
import com.selnotro.atwork.modules.boss.service.init as initBoss
import com.selnotro.atwork.modules.circle.service.ColleagueCircleWidgetManager
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.vpn.W6sVpn
import com.w6s.base.BasicApplication
import com.xiaojinzi.component.impl.application.ModuleManager
import java.io.File

/**
 * The app. Its init tasks are named in the manifest (meta-data of the startup provider whose value
 * is the "android_startup" string) and run the way InitManager says: those blocking
 * attachBaseContext there, those blocking onCreate in onCreate, the rest on a pool thread while
 * the splash waits for the ones that hold it. Tasks that need the privacy agreement wait for it.
 */
open class AtworkApplication : BasicApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        discover(this, InitializationProvider::class.java.name)?.forEach {
            InitManager.registerInitTask(it)
        }
        InitManager.preInit(this)
    }

    override fun onCreate() {
        super.onCreate()
        registerDeviceSecretProviders()
        // The app module's own services (login flow, app extensions, app lifecycle).
        ModuleManager.getInstance().register(APP_MODULE_HOST)
        initW6sAppActivityLifecycleCallbacksOwner(this)
        // Skins (downloaded themes) live in the app's files; the current one loads off the main thread.
        SkinThemeManager.setSkinRootPath(File(filesDir, SKIN_DIR).path + File.separator)
        SkinThemeManager.init(this)
        InitManager.start(this)
        // Crash reporting, on the crash module that XcrashInitTask registered (it blocks onCreate,
        // so it has run above).
        W6sAPM.init(this)
        // The VPN module: its start connects before login when the config asks for it, else closes
        // a VPN left open.
        ModuleManager.getInstance().register(VPN_MODULE_HOST)
        W6sVpn.init(this)
        // Lite builds: the domain and licence check joins the login chain.
        initBoss()
        // The features shown through widgets (their releases sync after login).
        W6sAppStoreWidgetManager.initWidgetEntryConfig()
        ColleagueCircleWidgetManager.initWidgetEntryConfig()
    }

    /**
     * The server's device secret: the one kept, fetched when there is none or a refresh is asked
     * for. The local key pair (sent when secrets are exchanged): the one kept for the algorithm,
     * made anew when there is none or a refresh is asked for.
     */
    private fun registerDeviceSecretProviders() {
        setRemoteDeviceSecretProvider { context, refreshRemoteSecret, refreshLocalSecret ->
            if (refreshLocalSecret) {
                localDeviceSecret(context, true)
            }
            val saved = if (refreshRemoteSecret) null else DeviceAuthSecretShareInfo.getRemoteDeviceSecretSaved(context)
            saved ?: DeviceAuthService.remoteGetDeviceSecretSync(context)
        }
        setLocalDeviceSecretProvider { context, refreshSecret ->
            localDeviceSecret(context, refreshSecret)
        }
    }

    private fun localDeviceSecret(context: Context, refresh: Boolean): LocalDeviceAuthSecretData {
        if ("gm".equals(AtworkConfig.OPEN_ENCRYPTION_ALGORITHM, ignoreCase = true)) {
            throw UnsupportedOperationException("no SM2 key pair generator in this build")
        }
        val saved = if (refresh) null else DeviceAuthSecretShareInfo.getLocalDeviceSecretSaved(context, ALGORITHM_RSA)
        if (saved != null) {
            return saved
        }
        val keyPair = RSA.generate1024KeyPair() ?: throw IllegalStateException("no RSA key pair generator")
        val created = LocalDeviceAuthSecretData(
            algorithm = ALGORITHM_RSA,
            publicKey = keyPair.public.encoded,
            privateKey = keyPair.private.encoded,
        )
        DeviceAuthSecretShareInfo.updateLocalDeviceSecretSaved(context, created)
        return created
    }

    private companion object {
        const val ALGORITHM_RSA = "RSA"
        const val APP_MODULE_HOST = "app"
        const val VPN_MODULE_HOST = "vpn-sxf"
        const val SKIN_DIR = "skin"
    }
}
