package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import android.app.Activity
import android.os.Process
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.UserManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.w6s.ctxApp
import com.w6s.runOnMainThread

/** App-wide helpers of the running program. */
object ApplicationHelper {

    private val loginUserData = MutableLiveData<User>()

    /**
     * The logged-in user's profile as live data: loaded (device, else server) on first use and
     * after a change of login, changed by [updateLoginUserData].
     */
    @JvmStatic
    fun getLoginUserData(): LiveData<User> {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        if (loginUserData.value?.mUserId != loginUserId) {
            AsyncTaskThreadPool.getInstance().execute {
                getLoginUserSync()?.let { user -> runOnMainThread { loginUserData.value = user } }
            }
        }
        return loginUserData
    }

    /** Publishes the changed profile of the logged-in user and keeps it on the device. */
    @JvmStatic
    fun updateLoginUserData(user: User) {
        runOnMainThread { loginUserData.value = user }
        DbThreadPoolExecutor.getInstance().execute { UserRepository.getInstance().insertUser(user) }
    }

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
