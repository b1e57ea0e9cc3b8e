/*
 * Decides whether a URL or host string is allowed by a list of rule strings, each treated as a
 * CIDR block, a literal IP or a domain name. isInRangeDetailed turns every rule into a MatchRule,
 * runs each against the input and merges the per-rule MatchResults, allowing the input if any
 * single rule allows it. IP and CIDR rules resolve the input's host to all its addresses and
 * require every one to fit, while domain rules compare host text and resolve only on a hit.
 * Lookups block the calling thread, and their results go into one process-wide concurrent cache
 * shared by all callers.
 */
package com.selnotro.atwork.modules.lite.util

import android.net.Uri
import com.selnotro.atwork.infrastructure.utils.Logger
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.experimental.and

/**
 * 超轻量级IP网段匹配器
 * - 支持域名解析（支持多IP）
 * - 支持IP和CIDR精确匹配
 * - 详细匹配差异报告
 * - 带缓存机制
 */
object NetworkRangeMatcher {
    
    // 缓存DNS解析结果，避免重复解析
    private val dnsCache = ConcurrentHashMap<String, CacheEntry>()
    /**
     * Five minutes, or 300000 ms; an expired entry stays in the map until the next lookup of that
     * host overwrites it.
     */
    private val DNS_CACHE_TTL_MS = TimeUnit.MINUTES.toMillis(5) // 5分钟缓存
    
    
    /**
     * 匹配结果数据类
     */
    data class MatchResult(
        val isAllowed: Boolean,
        val resolvedAddresses: Set<InetAddress>,
        val matchedRules: Set<String>,
        val unmatchedAddresses: Set<InetAddress> = emptySet()
    )
    /**
     * 判断输入是否在允许的网段内（增强版本，返回详细信息）
     * @param input URL字符串或IP字符串
     * @param allowedRanges 允许的网段数组
     * @return MatchResult 详细的匹配结果
     */
    fun isInRangeDetailed(input: String, allowedRanges: Array<String>): MatchResult {
        // Blank input or an empty rule list is denied at once, with empty address and rule sets.
        if (input.isBlank() || allowedRanges.isEmpty()) {
            return MatchResult(false, emptySet(), emptySet())
        }

        return try {
            // 1. 解析网段规则
            val rules = allowedRanges
                .mapNotNull { rule -> parseRule(rule.trim()) }

            // Rules that fail to parse (bad prefix, unresolvable IP) were dropped by mapNotNull;
            // if none survive, the input is denied.
            if (rules.isEmpty()) {
                return MatchResult(false, emptySet(), emptySet())
            }

            // 2. 获取所有匹配结果
            val allMatches = rules.map { it.matches(input) }

            // 3. 收集统计信息
            val allResolvedAddresses = allMatches.flatMap { it.resolvedAddresses }.toSet()
            val allMatchedRules = allMatches.flatMap { it.matchedRules }.toSet()
            val hasMatch = allMatches.any { it.isAllowed }
            
            // 4. 计算不匹配的IP（所有规则都不匹配的IP）
            val allUnmatchedAddresses = if (hasMatch) {
                // Unmatched addresses are reported only on denial: an address counts if every rule
                // either listed it as unmatched or resolved nothing, so a non-matching domain
                // rule, which resolves nothing, never keeps an address off the list.
                emptySet() // 如果整体匹配成功，不需要报告不匹配的IP
            } else {
                // 找出所有规则都不匹配的IP
                allResolvedAddresses.filter { ip ->
                    allMatches.all { match ->
                        ip in match.unmatchedAddresses || match.resolvedAddresses.isEmpty()
                    }
                }.toSet()
            }


            MatchResult(
                isAllowed = hasMatch,
                resolvedAddresses = allResolvedAddresses,
                matchedRules = allMatchedRules,
                unmatchedAddresses = allUnmatchedAddresses
            )
        } catch (e: Exception) {
            // Any exception becomes a plain denial; the message goes to stdout, not to Logger.
            println("NetworkRangeMatcher detailed error: ${e.message}")
            MatchResult(false, emptySet(), emptySet())
        }
    }

    /**
     * 判断输入是否在允许的网段内
     * @param input URL字符串或IP字符串
     * @param allowedRanges 允许的网段数组
     * @return true 如果在允许网段内，false 否则
     */
    fun isInRange(input: String, allowedRanges: Array<String>): Boolean {
        // Discards the details and keeps only the verdict.
        return isInRangeDetailed(input, allowedRanges).isAllowed
    }

    /**
     * 解析规则，返回对应的匹配规则
     */
    private fun parseRule(rule: String): MatchRule? {
        // Order matters: any slash makes it a CIDR rule even if malformed (then null and dropped),
        // a literal IP comes next, and every other string, malformed or not, becomes a domain
        // rule.
        return when {
            rule.contains('/') -> parseCidrRule(rule)
            isIpAddress(rule) -> parseIpRule(rule)
            else -> MatchRule.DomainRule(rule)
        }
    }
    
    /**
     * 解析CIDR规则
     */
    private fun parseCidrRule(cidr: String): MatchRule.CidrRule? {
        return try {
            val parts = cidr.split('/')
            if (parts.size != 2) return null

            // getByName also accepts host names, so a name before the slash is looked up rather
            // than rejected.
            val network = InetAddress.getByName(parts[0])
            val prefixLength = parts[1].toIntOrNull() ?: return null

            val maxPrefix = if (network.address.size == 4) 32 else 128
            if (prefixLength < 0 || prefixLength > maxPrefix) return null

            val cidrBlock = CidrBlock(network, prefixLength)
            MatchRule.CidrRule(cidrBlock, cidr)
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 解析IP规则
     */
    private fun parseIpRule(ip: String): MatchRule.IpRule? {
        return try {
            val address = InetAddress.getByName(ip)
            MatchRule.IpRule(setOf(address), ip)
        } catch (e: Exception) {
            null
        }
    }
    
    
    /**
     * 检查是否为IP地址
     */
    private fun isIpAddress(input: String): Boolean {
        return try {
            InetAddress.getByName(input)
            // getByName can succeed for names by looking them up, so the regex limits rules to hex
            // digits, dots and colons; "example.com" fails it and becomes a domain rule.
            input.matches(Regex("^[0-9a-fA-F.:]+$"))
        } catch (e: Exception) {
            false
        }
    }
    

    /**
     * 解析输入为IP地址集合（支持域名解析多IP和URL）
     * @return 所有解析到的IP地址集合
     */
    private fun resolveToAddresses(input: String): Set<InetAddress> {
        // 从URL中提取主机名，无法提取时直接使用输入
        val host = extractHost(input)
        val ips = doResolveToAddresses(host)
        // Every resolution is logged with the input, the extracted host and the addresses.
        Logger.i("[boss]","[boss] resolveToAddresses input: $input host: $host ips: $ips   ")
        return ips
    }

    /**
     * 从URL中提取主机名，无法提取时直接使用输入
     */
    private fun extractHost(input: String): String {
        return Uri.parse(input).host ?: input
    }

    private fun doResolveToAddresses(input: String): Set<InetAddress> {
        val cacheKey = input
        val cachedEntry = dnsCache[cacheKey]

        // 检查缓存
        if (cachedEntry != null && !cachedEntry.isExpired()) {
            return cachedEntry.addresses
        }

        // 域名解析
        return try {
            // Collects every address the name resolves to; only successful lookups are cached, so
            // failures are retried on each call.
            val addresses = InetAddress.getAllByName(input).toSet()

            // 缓存结果
            dnsCache[cacheKey] = CacheEntry(addresses)

            addresses
        } catch (e: UnknownHostException) {
            // 尝试作为IP地址单独解析
            e.printStackTrace()
            try {
                // Second attempt as a single address; if this fails too, the empty set makes IP
                // and CIDR rules deny.
                setOf(InetAddress.getByName(input))
            } catch (e: Exception) {
                e.printStackTrace()
                emptySet()
            }
        }
    }

    /**
     * 缓存条目
     */
    private data class CacheEntry(
        val addresses: Set<InetAddress>,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        /**
         * Expired only once strictly more than the TTL has passed since the entry was created.
         */
        fun isExpired(): Boolean = System.currentTimeMillis() - timestamp > DNS_CACHE_TTL_MS
    }
    
    
    /**
     * CIDR 网段定义
     */
    private data class CidrBlock(
        val network: InetAddress,
        val prefixLength: Int
    ) {
        /**
         * 检查IP地址是否在这个CIDR范围内
         */
        fun contains(address: InetAddress): Boolean {
            // Requiring the same InetAddress subclass keeps IPv4 and IPv6 from cross-matching and
            // guarantees both byte arrays have the same length.
            if (network::class != address::class) return false

            val networkBytes = network.address
            val addressBytes = address.address

            // For /20, prefixBytes is 2 and prefixBits is 4: two bytes are compared whole, then
            // the third under a mask.
            val prefixBytes = prefixLength / 8
            val prefixBits = prefixLength % 8

            // 检查完整字节
            for (i in 0 until prefixBytes) {
                if (networkBytes[i] != addressBytes[i]) return false
            }

            // 检查部分字节
            if (prefixBits > 0 && prefixBytes < networkBytes.size) {
                // With prefixBits 4, 0xFF shl 4 is 0xFF0 and toByte keeps 0xF0, the top four bits.
                val mask = (0xFF shl (8 - prefixBits)).toByte()
                if ((networkBytes[prefixBytes] and mask) != (addressBytes[prefixBytes] and mask)) {
                    return false
                }
            }

            return true
        }
    }
    
    
    /**
     * 抽象匹配规则基类
     */
    private sealed interface MatchRule {
        /**
         * Each rule resolves or inspects the raw input itself and reports its own MatchResult for
         * the caller to merge.
         */
        fun matches(input: String): MatchResult
        
        /**
         * CIDR 匹配规则
         */
        data class CidrRule(
            private val cidrBlock: CidrBlock,
            private val originalRule: String
        ) : MatchRule {
            override fun matches(input: String): MatchResult {
                val addresses = resolveToAddresses(input)
                if (addresses.isEmpty()) return MatchResult(false, emptySet(), emptySet())
                
                // Every resolved address must lie in the block: a host resolving to one inside and
                // one outside address fails, and the outside one is listed as unmatched.
                val allowed = addresses.all { cidrBlock.contains(it) }
                val unmatchedAddresses = if (allowed) emptySet() else addresses.filterNot { cidrBlock.contains(it) }.toSet()
                val matches = if (allowed) setOf(ruleDescription) else emptySet()
                
                return MatchResult(allowed, addresses, matches, unmatchedAddresses)
            }
            
            
            /**
             * This label is what matchedRules carries, keeping the rule text as it was written.
             */
            val ruleDescription: String = "CIDR: $originalRule"
        }
        
        /**
         * IP 精确匹配规则
         */
        data class IpRule(
            private val targetAddresses: Set<InetAddress>,
            private val originalRule: String
        ) : MatchRule {
            override fun matches(input: String): MatchResult {
                val addresses = resolveToAddresses(input)
                if (addresses.isEmpty()) return MatchResult(false, emptySet(), emptySet())
                
                val allowed = addresses.all { it in targetAddresses }
                val unmatchedAddresses = if (allowed) emptySet() else addresses.filterNot { it in targetAddresses }.toSet()
                val matches = if (allowed) setOf(ruleDescription) else emptySet()
                
                return MatchResult(allowed, addresses, matches, unmatchedAddresses)
            }
            
            
            val ruleDescription: String = "IP: $originalRule"
        }
        
        /**
         * 域名匹配规则
         */
        data class DomainRule(private val domain: String) : MatchRule {
            override fun matches(input: String): MatchResult {
                val host = extractHost(input)
                // The suffix needs a dot boundary: "api.example.com" matches "example.com", but
                // "badexample.com" does not.
                val allowed = host.equals(domain, ignoreCase = true) ||
                             host.endsWith(".$domain", ignoreCase = true)

                // Addresses are resolved only after a match and only for reporting; an empty
                // lookup does not undo the allow.
                return MatchResult(
                    isAllowed = allowed,
                    resolvedAddresses = if (allowed) resolveToAddresses(input) else emptySet(),
                    matchedRules = if (allowed) setOf(ruleDescription) else emptySet()
                )
            }
            
            
            val ruleDescription: String = "Domain: $domain"
        }
    }
}
