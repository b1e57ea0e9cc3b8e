package com.velbevan.workplus.init.splash

/**
 * Work the splash screen waits for: while a task with block true is not done, the splash stays
 * (at most the 5 s that SplashStartCore allows).
 */
interface ISplashBlockTask {

    val label: String

    val block: Boolean

    val isTaskDone: Boolean
}
