package com.selnotro.atwork.modules.setting.fragment

import java.net.InetAddress
import kotlin.Pair

/**
 * startTime must come from System.currentTimeMillis(); any resolution failure always yields
 * (false, 0).
 */
private fun checkDnsHost(host: String, startTime: Long): Pair<Boolean, Long> {
    return try {
        // 尝试解析主机，确保 DNS 解析成功
        InetAddress.getByName(host)

        // 测量连接时间
        val endTime = System.currentTimeMillis()
        // Counts from the caller's start, e.g. 1000 to 1250 gives 250 ms.
        val connectionTime = endTime - startTime

        Pair(true, connectionTime) // 返回 true 和连接时间（毫秒）
    } catch (e: Exception) {
        // 如果出现异常，说明 DNS 解析失败
        Pair(false, 0L) // 返回 false 和 0ms 连接时间
    }
}
