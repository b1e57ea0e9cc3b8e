/*
 * When run, stores value for userId in the manager's cache, then passes value to block.
 */
package com.selnotro.atwork.modules.filePermission.manager

class WhiteByUserIdRunnable(val userId: String, val value: Boolean, val block: (Boolean) -> Unit) : Runnable {



    override fun run() {
        FilePermissionManager.cacheReceiveScopeSendImagePermissionMap.put(userId, value)
        block(value)
    }
}
