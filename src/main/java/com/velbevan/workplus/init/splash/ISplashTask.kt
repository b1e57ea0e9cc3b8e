package com.velbevan.workplus.init.splash

/**
 * A splash task that SplashStartCore starts itself when the splash begins waiting.
 */
interface ISplashTask : ISplashBlockTask {

    fun run()
}
