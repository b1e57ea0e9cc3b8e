/*
 * Provider lookup always returns null, and registration keeps nothing it is given.
 */
package com.selnotro.atwork.modules.contact.spi

import com.velbevan.workplus.api.organization.spi.IUserSelectScopeProvider

object  UserSelectScopeHandler {

    fun getUserSelectScopeProvider(): IUserSelectScopeProvider? = null

    fun registerUserSelectScopeProvider(userSelectScopeProvider: IUserSelectScopeProvider) {
    }

}
