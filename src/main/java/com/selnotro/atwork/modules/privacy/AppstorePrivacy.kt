package com.selnotro.atwork.modules.privacy

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/**
 * The privacy rules of app-store builds: while the app store is enabled in the build, the user
 * must agree to the user agreement and privacy policy before the app starts its services; the
 * store's review account sees no app list.
 */
object AppstorePrivacy {

    /** Account name of the app store's review account. */
    const val APP_STORE_TEST_ACCOUNT = "appstore_review"

    private fun appStoreEnabled(): Boolean = BeeWorks.getInstance()?.appstore?.enabled == true

    /** Whether the user has still to agree to the privacy policy. */
    @JvmStatic
    fun needSignPrivacyProtocol(context: Context): Boolean =
        appStoreEnabled() && !CommonShareInfo.haveSignPrivacyProtocol(context)

    /** Whether the logged-in account is the app store's review account. */
    @JvmStatic
    fun isAppStoreTestAccount(): Boolean {
        if (!appStoreEnabled()) {
            return false
        }
        return APP_STORE_TEST_ACCOUNT.equals(LoginUserInfo.getInstance().getLoginUserUserName(ctxApp), ignoreCase = true)
    }

    /** Records the user's agreement now. */
    @JvmStatic
    fun signPrivacyProtocol(context: Context) {
        CommonShareInfo.setSignPrivacyProtocolTimestamp(context, System.currentTimeMillis())
    }
}
