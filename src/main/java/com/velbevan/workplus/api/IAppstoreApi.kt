/*
 * Declares a check for app store test accounts, which by default uses the logged-in user's name.
 */
package com.velbevan.workplus.api

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

interface IAppstoreApi {

    fun isAppStoreTestAccount(username: String = LoginUserInfo.getInstance().getLoginUserUserName(ctxApp)): Boolean

}
