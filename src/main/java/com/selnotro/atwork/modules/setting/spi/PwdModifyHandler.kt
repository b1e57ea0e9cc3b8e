/*
 * Holds a password-modification provider hook; its getter returns null, so callers must handle
 * having no provider.
 */
package com.selnotro.atwork.modules.setting.spi

import com.velbevan.workplus.api.login.spi.IPwdModifyProvider

object PwdModifyHandler {

    fun registerLoginFlowProvider(loginFlowProvider: IPwdModifyProvider) {
    }

    fun getPwdModifyProvider(): IPwdModifyProvider? {
        return null
    }
}
