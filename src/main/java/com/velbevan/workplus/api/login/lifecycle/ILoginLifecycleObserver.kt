package com.velbevan.workplus.api.login.lifecycle

import android.content.Context

/**
 * Hears when the account logs in and out.
 */
interface ILoginLifecycleObserver {

    fun onLogin(context: Context) {}

    fun onLogout(context: Context) {}
}
