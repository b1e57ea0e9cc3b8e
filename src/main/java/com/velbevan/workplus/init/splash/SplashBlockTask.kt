package com.velbevan.workplus.init.splash

/**
 * A blocking splash task that some other work finishes by calling doneTask.
 */
abstract class SplashBlockTask(override val label: String) : ISplashBlockTask {

    override val block: Boolean = true

    @Volatile
    override var isTaskDone: Boolean = false
        protected set

    fun doneTask() {
        isTaskDone = true
        SplashStartCore.notifyTaskDone(label)
    }
}
