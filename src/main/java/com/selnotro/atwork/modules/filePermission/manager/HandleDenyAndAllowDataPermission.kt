/*
 * Reduces two permission-result maps to one Boolean for block: a false value in either map gives
 * false, and otherwise true. On the main thread it decides at once; elsewhere it posts the same
 * checks through uiHandler with zero delay.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.w6s.isOnMainThread
import com.w6s.uiHandler

fun Pair<Map<String, Boolean>, Map<String, Boolean>>.handleDenyAndAllowDataPermission(block: (Boolean) -> Unit, showToast: Boolean) {
    val (denyPermissionResultMap, allowDataPermissionResultMap) = this

    if (isOnMainThread()) {
        when {
            // Example: {a=true, b=false} gives false; two empty maps hold no false, so they give
            // true.
            denyPermissionResultMap.containsValue(false) -> {
                block.invoke(false)
                if (showToast) {
                    // The toast comes after block, and only when showToast is set.
                    FilePermissionManager.toast(true)
                }
            }

            allowDataPermissionResultMap.containsValue(false) -> {
                block.invoke(false)
                if (showToast) {
                    FilePermissionManager.toast(true)
                }
            }

            else -> {
                block.invoke(true)
            }
        }

    } else {
        uiHandler.postDelayed({
            when {
                denyPermissionResultMap.containsValue(false) -> {
                    block.invoke(false)
                    if (showToast) {
                        FilePermissionManager.toast(true)
                    }
                }

                allowDataPermissionResultMap.containsValue(false) -> {
                    block.invoke(false)
                    if (showToast) {
                        FilePermissionManager.toast(true)
                    }
                }

                else -> {
                    block.invoke(true)
                }
            }
        }, 0L)
    }
}
