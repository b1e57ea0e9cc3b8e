package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import android.app.Activity
import android.os.Process
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.UserManager
import com.w6s.ctxApp

/** App-wide helpers of the running program. */
object ApplicationHelper {

    /** A string resource of the app. */
    @JvmStatic
    fun getResourceString(resId: Int): String = ctxApp.getString(resId)

    /** The logged-in user's profile, from the device or else the server (blocking); null when unknown. */
    @JvmStatic
    fun getLoginUserSync(): User? = UserManager.getInstance().queryUserInSyncByUserId(
        ctxApp,
        LoginUserInfo.getInstance().getLoginUserId(ctxApp),
        LoginUserInfo.getInstance().getLoginUserDomainId(ctxApp)
    )

    /** The logged-in user's profile, from the device or else the server, given to the listener. */
    @JvmStatic
    fun getLoginUser(listener: UserAsyncNetService.OnQueryUserListener) = UserManager.getInstance().queryUserByUserId(
        ctxApp,
        LoginUserInfo.getInstance().getLoginUserId(ctxApp),
        LoginUserInfo.getInstance().getLoginUserDomainId(ctxApp),
        listener
    )

    /** Closes every screen of the task of [activity]; with [killProcess] the process ends too. */
    @JvmStatic
    fun exitAll(activity: Activity, killProcess: Boolean) {
        activity.finishAffinity()
        if (killProcess) {
            Process.killProcess(Process.myPid())
        }
    }

    /** Forgets the login on this device (token and user) without opening any screen. */
    @JvmStatic
    fun logoutClearData() {
        LoginUserInfo.getInstance().setLoginUserAccessToken(ctxApp, null)
        LoginUserInfo.getInstance().setLoginUserBasic(ctxApp, null)
    }

    /** The logged-in user's employee record in [orgCode], from the device or else the server (blocking). */
    @JvmStatic
    fun getLoginUserEmpSync(orgCode: String?): Employee? {
        if (orgCode.isNullOrEmpty()) {
            return null
        }
        return EmployeeManager.getInstance().queryEmpInSync(ctxApp, LoginUserInfo.getInstance().getLoginUserId(ctxApp), orgCode)
    }
}
