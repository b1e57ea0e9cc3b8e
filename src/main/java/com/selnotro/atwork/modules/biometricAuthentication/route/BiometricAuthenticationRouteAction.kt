package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.route.model.ActivityInfo

/**
 * What to open once the biometric check has passed: the screen's [activityInfo] (its tags say how
 * it is protected) and the [intent] that opens it; callers may override [action] instead.
 */
open class BiometricAuthenticationRouteAction @JvmOverloads constructor(
    val activityInfo: ActivityInfo,
    val intent: Intent?,
    val session: Session? = null
) {

    /** Opens the screen; a null context does nothing. */
    open fun action(context: Context?) {
        val target = intent ?: return
        context?.startActivity(target)
    }
}
