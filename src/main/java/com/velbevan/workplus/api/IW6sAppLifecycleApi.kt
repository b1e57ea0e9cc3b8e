/*
 * Declares a way to register app activity lifecycle callbacks, with sticky set to false by
 * default.
 */
package com.velbevan.workplus.api

import com.selnotro.atwork.infrastructure.lifecycle.W6sAppActivityLifecycleCallbacks

interface IW6sAppLifecycleApi {

    fun registerActivityLifecycleCallbacks(callback : W6sAppActivityLifecycleCallbacks?, sticky: Boolean = false)

}
