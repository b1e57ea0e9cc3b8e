/*
 * Registers two callbacks with AppstorePrivacyService at startup. The first asks its argument
 * whether a privacy protocol must be signed. The second reports whether the current account is an
 * app store test account.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context

import com.velbevan.workplus.init.IInitTask
import com.selnotro.atwork.infrastructure.manager.AppstorePrivacyService
import com.selnotro.atwork.modules.privacy.isAppStoreTestAccount
import com.selnotro.atwork.modules.privacy.needSignPrivacyProtocol

class W6sAppstoreProviderInitTask : IInitTask {
    override val name: String = "W6sAppstoreProviderInitTask"

    override val priority: Int = Int.MAX_VALUE

    override val blockApplicationInit: Boolean = true

    override val blockSplashInit: Boolean = true

    override val blockApplicationAttachBaseContext: Boolean = false

    /**
     * Declared false here, while the email task declares true.
     */
    override val needCheckPrivacyPolicy: Boolean = false

    override fun action(context: Context) {
        AppstorePrivacyService.setAppstoreProvider({
            it.needSignPrivacyProtocol()
        }, {
            isAppStoreTestAccount()
        })
    }

}
