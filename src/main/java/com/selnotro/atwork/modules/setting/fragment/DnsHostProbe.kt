/*
 * Resolves a host through InetAddress and returns whether it resolved, plus the milliseconds
 * elapsed since the caller-supplied start time.
 */
package com.selnotro.atwork.modules.setting.fragment

import java.net.InetAddress

private suspend fun SystemDiagnosticsFragment.probeDnsHost(host: String, startTime: Long): Pair<Boolean, Long> {
    try {
        InetAddress.getByName(host)
        val endTime = System.currentTimeMillis()
        var responTime = endTime - startTime

        // Clamped to 1 so a successful lookup never reports 0, the value the failure path returns.
        if (responTime <= 0) {
            responTime = 1
        }

        return true to responTime

    } catch (e: Exception) {
        return false to 0L
    }
}
