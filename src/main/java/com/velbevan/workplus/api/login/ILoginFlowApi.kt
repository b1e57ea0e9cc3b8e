package com.velbevan.workplus.api.login

import android.content.Context
import com.velbevan.workplus.api.login.lifecycle.ILoginLifecycleObserver
import com.velbevan.workplus.api.login.spi.ILoginFlowProvider

/**
 * Lets modules take part in the login: as a step of the login chain, or as an observer of
 * login and logout.
 */
interface ILoginFlowApi {

    /** Adds [loginFlowProvider] to the login chain under [name], replacing one of that name. */
    fun registerLoginFlowProvider(name: String, loginFlowProvider: ILoginFlowProvider)

    /**
     * Adds [observer] under [key], for as long as [lifecycleOwner] lives (null: for the app's
     * life).
     */
    fun registerLoginLifecycleObserver(lifecycleOwner: Context? = null, key: String, observer: ILoginLifecycleObserver)
}
