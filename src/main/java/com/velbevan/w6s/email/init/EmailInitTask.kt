/*
 * Registers the "w6s-email-v1" module with ModuleManager when action runs; its flags make it block
 * splash init but not application attach or init, and skip the privacy-policy check.
 */
package com.velbevan.w6s.email.init

import android.content.Context

import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

class EmailInitTask : IInitTask {
    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = false

    override val name: String = "EmailInitTask"

    override val blockSplashInit: Boolean = true

    override val priority: Int = Int.MAX_VALUE

    override fun action(context: Context) {
        ModuleManager.getInstance().register("w6s-email-v1")
    }
}
