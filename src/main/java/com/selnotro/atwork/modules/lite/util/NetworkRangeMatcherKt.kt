@file:JvmName("NetworkRangeMatcherKt")

package com.selnotro.atwork.modules.lite.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * NetworkRangeMatcher 的扩展函数
 * 提供更便捷的 String 扩展方法
 */

/**
 * String 扩展：判断是否在允许的网段内
 * @param allowedRanges 允许的网段数组
 * @return true 如果在允许网段内，false 否则
 */
fun String.isInNetworkRange(allowedRanges: Array<String>): Boolean {
    return NetworkRangeMatcher.isInRange(this, allowedRanges)
}

/**
 * String 扩展：挂起函数版本，在IO线程中执行DNS解析
 * @param allowedRanges 允许的网段数组
 * @return true 如果在允许网段内，false 否则
 */
suspend fun String.isInNetworkRangeSuspend(allowedRanges: Array<String>): Boolean {
    // DNS lookups block, so the check runs on the IO dispatcher instead of the caller's thread.
    return withContext(Dispatchers.IO) {
        isInNetworkRange(allowedRanges)
    }
}
