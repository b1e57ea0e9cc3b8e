/*
 * Drives the splash coordinator on a paused main looper, advancing its clock by hand. The
 * registered next action gets true when the splash goes on normally and false when a task is given
 * up. The timings bound the behaviour. With no tasks it enters after more than 300 ms but within
 * 600 ms. A blocking task holds the splash until doneTask is called. An unfinished task is
 * abandoned somewhere between 4900 ms and 5600 ms.
 */
package com.velbevan.workplus.init.splash

import android.app.Application
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashStartCoreTest {

    /**
     * A named blocking task that stays unfinished until the test calls doneTask.
     */
    private class BlockTask : SplashBlockTask("test-block")

    /**
     * Stays null until the next action fires.
     */
    private var entered: Boolean? = null

    @After
    fun clear() {
        // The config list is shared, so a task left from one test would block the next.
        SplashStartCore.taskConfig.clear()
    }

    /**
     * Advances the paused main looper's clock, which runs anything posted before that time.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun withoutTasksTheSplashStaysItsMinimumTimeThenEnters() {
        SplashStartCore.registerNextAction { entered = it }
        SplashStartCore.run()

        idle(300)
        assertNull(entered)
        idle(300)
        // A total of 600 ms is enough for the minimum splash time.
        assertEquals(true, entered)
    }

    @Test
    fun aBlockingTaskHoldsTheSplashUntilItIsDone() {
        val task = BlockTask()
        SplashStartCore.registerTask(task)
        SplashStartCore.registerNextAction { entered = it }
        SplashStartCore.run()

        idle(2000)
        // Two seconds pass without entering while the task is still unfinished.
        assertNull(entered)

        task.doneTask()
        // The minimum splash time is measured on the wall clock, which the paused looper doesn't
        // advance, so up to 500 ms more may pass.
        idle(600)
        assertEquals(true, entered)
    }

    @Test
    fun anUnfinishedTaskIsGivenUpAfterFiveSeconds() {
        SplashStartCore.registerTask(BlockTask())
        SplashStartCore.registerNextAction { entered = it }
        SplashStartCore.run()

        idle(4900)
        assertNull(entered)
        idle(700)
        // Giving up reports false, not true.
        assertEquals(false, entered)
    }
}
