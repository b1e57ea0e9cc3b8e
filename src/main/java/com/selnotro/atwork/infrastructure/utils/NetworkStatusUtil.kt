/*
 * Network checks for the device: whether the active network offers internet, the device's own IP
 * address, whether a system HTTP proxy is set, and IPv4 range matching. isInnerIP passes the IPv4
 * result of getIpAddress to isIpInRange, which compares addresses as numbers built by toLong.
 */
package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

object NetworkStatusUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A missing context, service or active network gives false; only the INTERNET capability
        // is checked, not whether the network was validated.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** The device's first non-loopback address: IPv4 when [useIPv4], else IPv6. Null if none. */
    @JvmStatic
    fun getIpAddress(useIPv4: Boolean): String? = try {
        // The first non-loopback address of the wanted family, across all interfaces, wins. The
        // scope after '%' is dropped, so "fe80::1%wlan0" becomes "fe80::1".
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .filter { !it.isLoopbackAddress }
            .firstOrNull { (it is Inet4Address) == useIPv4 }
            ?.hostAddress?.substringBefore('%')
    } catch (e: Exception) {
        null
    }

    /** Whether the system has an HTTP proxy set (as a Wi-Fi proxy does). */
    @JvmStatic
    fun isWifiProxy(): Boolean {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        // A host with an unparsable port such as "abc" counts as no proxy.
        return !host.isNullOrEmpty() && port != -1
    }

    /** Whether the device's IPv4 address falls into one of the ranges. */
    @JvmStatic
    fun isInnerIP(context: Context?, ranges: List<String>?): Boolean {
        val ip = getIpAddress(true) ?: return false
        return ranges?.any { isIpInRange(ip, it) } == true
    }

    /**
     * Whether [ip] falls into [range]: a single address, CIDR ("10.0.0.0/8"), a span
     * ("10.0.0.1-10.0.0.9") or a wildcard ("10.0.*.*").
     */
    @JvmStatic
    fun isIpInRange(ip: String?, range: String?): Boolean {
        if (ip.isNullOrBlank() || range.isNullOrBlank()) return false
        val address = toLong(ip.trim()) ?: return false
        val r = range.trim()
        // Forms are tried in the order CIDR, span, wildcard, then exact address.
        return when {
            r.contains('/') -> {
                val base = toLong(r.substringBefore('/')) ?: return false
                val bits = r.substringAfter('/').toIntOrNull()?.takeIf { it in 0..32 } ?: return false
                val mask = if (bits == 0) 0L else (0xFFFFFFFFL shl (32 - bits)) and 0xFFFFFFFFL
                (address and mask) == (base and mask)
            }
            r.contains('-') -> {
                val start = toLong(r.substringBefore('-').trim()) ?: return false
                val end = toLong(r.substringAfter('-').trim()) ?: return false
                // Both ends are inclusive; a span written high to low matches nothing.
                address in start..end
            }
            r.contains('*') -> {
                val ipParts = ip.trim().split('.')
                val rangeParts = r.split('.')
                // Parts are compared as text, and the address must have exactly four parts.
                ipParts.size == 4 && rangeParts.size == 4 && rangeParts.indices.all { rangeParts[it] == "*" || rangeParts[it] == ipParts[it] }
            }
            else -> toLong(r) == address
        }
    }

    private fun toLong(ip: String): Long? {
        val parts = ip.split('.')
        if (parts.size != 4) return null
        var value = 0L
        for (part in parts) {
            val n = part.toIntOrNull()?.takeIf { it in 0..255 } ?: return null
            value = (value shl 8) or n.toLong()
        }
        return value
    }
}
