/*
 * Converts a BeeWorks pinning entry into an SslPinningDomain, or returns null when its domain or
 * pin list is null.
 */
package com.selnotro.atwork.infrastructure.manager.http.security

import com.selnotro.atwork.infrastructure.beeworks.security.BeeworkSsslPinning
import com.selnotro.atwork.infrastructure.manager.http.security.core.SslPinningDomain

fun BeeworkSsslPinning.transferOrNull(): SslPinningDomain? {
    return SslPinningDomain(domain ?: return null, pinSetList ?: return null)
}
