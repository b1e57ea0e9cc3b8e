/*
 * Startup task that logs a line and then initializes W6sAppEmail with the given context; it
 * declares that it blocks splash init but not application init, and that a privacy policy check is
 * needed.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context

import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.email.W6sAppEmail

/**
 * 邮件 init task
 */
class W6sEmailInitTask : IInitTask {
    override val name: String = "W6sEmailInitTask"

    override val priority: Int = 100

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = true

    override val blockApplicationAttachBaseContext: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = true

    override fun action(context: Context) {
        LogUtil.i("[init] W6sEmailInitTask init")
        mailInit(context)
    }

    private fun mailInit(context: Context) {
        W6sAppEmail.init(context)
    }

}
