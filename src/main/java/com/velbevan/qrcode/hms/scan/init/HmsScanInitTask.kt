/*
 * Registers the qrcode-hms-scan module with the component ModuleManager when the startup task
 * runs. It has priority 1, asks for the privacy policy check, and does not block splash,
 * application init or attachBaseContext.
 */
package com.velbevan.qrcode.hms.scan.init

import android.content.Context

import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

class HmsScanInitTask : IInitTask {

    override val priority: Int
        get() = 1

    override val name: String
        get() = "HmsScanInitTask"

    override val needCheckPrivacyPolicy: Boolean
        get() = true

    override val blockSplashInit: Boolean
        get() = false

    override val blockApplicationInit: Boolean
        get() = false

    override val blockApplicationAttachBaseContext: Boolean
        get() = false

    override fun action(context: Context) {
        ModuleManager.getInstance().register("qrcode-hms-scan")
    }
}
