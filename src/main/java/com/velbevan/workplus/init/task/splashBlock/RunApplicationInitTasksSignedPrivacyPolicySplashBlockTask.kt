package com.velbevan.workplus.init.task.splashBlock

import com.velbevan.workplus.init.splash.SplashBlockTask

/**
 * Holds the splash until the init tasks that wait for the signed privacy policy and block the
 * splash have run.
 */
class RunApplicationInitTasksSignedPrivacyPolicySplashBlockTask : SplashBlockTask("RunApplicationInitTasksSignedPrivacyPolicy")
