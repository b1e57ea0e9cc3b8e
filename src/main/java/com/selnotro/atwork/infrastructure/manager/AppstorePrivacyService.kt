package com.selnotro.atwork.infrastructure.manager

import android.content.Context

/**
 * Holds the answers of the privacy module for lower layers: whether the user must still agree to
 * the privacy policy, and whether the logged-in account is the app-store review account.
 */
object AppstorePrivacyService {

    private var needSignPrivacyProtocolProvider: ((Context) -> Boolean)? = null
    private var appStoreTestAccountProvider: (() -> Boolean)? = null

    @JvmStatic
    fun setAppstoreProvider(needSignPrivacyProtocol: (Context) -> Boolean, isAppStoreTestAccount: () -> Boolean) {
        needSignPrivacyProtocolProvider = needSignPrivacyProtocol
        appStoreTestAccountProvider = isAppStoreTestAccount
    }

    /** True until the privacy module says the policy has been agreed to. */
    @JvmStatic
    fun needSignPrivacyProtocol(context: Context): Boolean = needSignPrivacyProtocolProvider?.invoke(context) ?: true

    @JvmStatic
    fun isAppStoreTestAccount(): Boolean = appStoreTestAccountProvider?.invoke() ?: false
}
