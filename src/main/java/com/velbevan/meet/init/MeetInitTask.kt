/*
 * Init task whose action registers two component modules by name with the shared ModuleManager
 * singleton; all three blocking flags are false, and it asks for the privacy-policy check.
 */
package com.velbevan.meet.init

import android.content.Context
import com.velbevan.workplus.init.IInitTask
import com.xiaojinzi.component.impl.application.ModuleManager

class MeetInitTask: IInitTask {
    override val name: String = "MeetInitTask"

    override fun action(context: Context) {
        // The two module names are registered in this order on the same manager instance.
        ModuleManager.getInstance().register("workplus_meet")
        ModuleManager.getInstance().register("zoom_meeting")
    }

    override val priority: Int = Int.MAX_VALUE

    override val blockApplicationAttachBaseContext: Boolean = false

    override val blockApplicationInit: Boolean = false

    override val blockSplashInit: Boolean = false

    override val needCheckPrivacyPolicy: Boolean = true
}
