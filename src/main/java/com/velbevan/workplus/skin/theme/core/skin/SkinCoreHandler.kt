package com.velbevan.workplus.skin.theme.core.skin

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velbevan.workplus.skin.theme.core.skin.loader.SkinThemeLoader
import skin.support.SkinCompatManager

/**
 * Runs the skin through skin-support: SkinThemeLoader is the loader strategy, so every skinned
 * color and drawable lookup asks the current skin theme first.
 */
class SkinCoreHandler : ISkinCoreHandler {

    private val loader = SkinThemeLoader()

    private lateinit var skinCompatManager: SkinCompatManager

    override fun init(context: Context, block: (Boolean) -> Unit) {
        skinCompatManager = SkinCompatManager.withoutActivity(context).addStrategy(loader)
        skinCompatManager.loadSkin(SKIN_NAME, object : SkinCompatManager.SkinLoaderListener {
            override fun onStart() {}

            override fun onSuccess() {
                block(true)
            }

            override fun onFailed(errMsg: String) {
                block(false)
            }
        }, loader.type)
    }

    override fun notifyUpdateSkin() {
        // Callers may be on a pool thread; screens repaint on the main thread.
        Handler(Looper.getMainLooper()).post {
            skinCompatManager.notifyUpdateSkin()
        }
    }

    private companion object {
        const val SKIN_NAME = "skin_theme"
    }
}
