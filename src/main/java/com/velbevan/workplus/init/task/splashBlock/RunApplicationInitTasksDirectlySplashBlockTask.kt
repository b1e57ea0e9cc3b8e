package com.velbevan.workplus.init.task.splashBlock

import com.velbevan.workplus.init.splash.SplashBlockTask

/**
 * Holds the splash until the init tasks started from Application.onCreate that block the splash
 * have run.
 */
class RunApplicationInitTasksDirectlySplashBlockTask : SplashBlockTask("RunApplicationInitTasksDirectly")
