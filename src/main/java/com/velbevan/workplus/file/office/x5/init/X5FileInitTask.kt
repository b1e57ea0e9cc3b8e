/*
 * Registers the "x5-file" module with ModuleManager as an IInitTask that blocks only splash init,
 * with priority Int.MAX_VALUE.
 */
package com.velbevan.workplus.file.office.x5.init

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

class X5FileInitTask : IInitTask {

    override val name = "X5FileInitTask"

    override val blockApplicationAttachBaseContext = false

    override val blockApplicationInit = false

    override val blockSplashInit = true

    override val priority = Int.MAX_VALUE

    /**
     * Because this is true, isLegal also requires the signed privacy protocol whenever the app
     * store is enabled.
     */
    override val needCheckPrivacyPolicy = true

    override fun action(context: Context) {
        ModuleManager.getInstance().register("x5-file")
    }
}
