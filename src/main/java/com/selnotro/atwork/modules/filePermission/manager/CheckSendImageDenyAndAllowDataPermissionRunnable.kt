/*
 * Decides image-send permission when run: block receives false if either map holds a false value,
 * else true; the toast fires only on failure with showToast set.
 */
package com.selnotro.atwork.modules.filePermission.manager

private class CheckSendImageDenyAndAllowDataPermissionRunnable(
    private val denyData: Map<String, Boolean?>,
    private val block: (Boolean) -> Unit,
    private val showToast: Boolean,
    private val allowData: Map<String, Boolean?>
) : Runnable {
    override fun run() {
        when {
            // Null and true values both pass, and so do empty maps.
            denyData.containsValue(false) -> {
                block.invoke(false)
                showToast.takeIf { it }?.let { FilePermissionManager.toast(true) }
            }

            allowData.containsValue(false) -> {
                block.invoke(false)
                showToast.takeIf { it }?.let { FilePermissionManager.toast(true) }
            }

            else -> {
                block.invoke(true)
            }
        }
    }
}
