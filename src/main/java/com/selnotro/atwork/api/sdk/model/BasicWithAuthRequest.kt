/*
 * Open base request whose token and userId default to the logged-in user's values, read when each
 * instance is built.
 */
package com.selnotro.atwork.api.sdk.model

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

open class BasicWithAuthRequest(
    val token: String = LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp),
    val userId: String = LoginUserInfo.getInstance().getLoginUserId(ctxApp),
){

}
