/*
 * Registers stub tasks with the init manager and records the order they run in. The checks cover
 * application start and the pre-init path. Application start runs the application-blocking tasks
 * at once, highest priority first, and runs the splash-blocking and remaining tasks later. The
 * task queue is empty afterwards. Tasks can also record whether the single splash config is done
 * at the moment they run, which shows when the splash gate opens. Both the manager's task list and
 * the splash config are shared singletons, so they are cleared after every test.
 */
package com.velbevan.workplus.init

import android.app.Application
import android.content.Context
import com.velbevan.workplus.init.splash.SplashStartCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Collections
import com.selnotro.atwork.idleUntil

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitManagerTest {

    /**
     * Synchronized, because tasks that run after the blocking ones may append to it while
     * idleUntil reads it.
     */
    private val ran: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * An inner class, so action can append to the test's own list.
     */
    private inner class Task(
        override val name: String,
        override val priority: Int,
        override val blockApplicationAttachBaseContext: Boolean = false,
        override val blockApplicationInit: Boolean = false,
        override val blockSplashInit: Boolean = false,
        private val recordSplashGate: Boolean = false,
    ) : IInitTask {
        override val needCheckPrivacyPolicy = false

        override fun action(context: Context) {
            // single() needs exactly one splash config to be registered when a gate-recording task
            // runs, and it throws otherwise.
            ran.add(if (recordSplashGate) "$name gate open: ${SplashStartCore.taskConfig.single().isTaskDone}" else name)
        }
    }

    @After
    fun clear() {
        // The registry is shared across tests, and leftovers would change the order and the
        // counts.
        InitManager.getTasks().clear()
        SplashStartCore.taskConfig.clear()
    }

    @Test
    fun applicationTasksRunBlockingFirstByPriorityThenSplashBlockingThenTheRest() {
        InitManager.registerInitTask(Task("low", 1, blockApplicationInit = true))
        InitManager.registerInitTask(Task("later", 100))
        InitManager.registerInitTask(Task("high", 9, blockApplicationInit = true))
        // Priorities are 1, 100, 9 and 5. The blocking tasks run as 9 then 1; the splash task (5)
        // runs before the rest (100).
        InitManager.registerInitTask(Task("splash", 5, blockSplashInit = true))

        InitManager.runApplicationInitTasksDirectly(context)
        // Only the two application-blocking tasks are guaranteed to have run when the call
        // returns.
        assertEquals(listOf("high", "low"), ran.toList().take(2))

        idleUntil { ran.size == 4 }
        assertEquals(listOf("high", "low", "splash", "later"), ran.toList())
        // The manager's list is emptied once every task has run.
        assertTrue(InitManager.getTasks().isEmpty())
    }

    @Test
    fun theSplashGateOpensAfterTheSplashBlockingTasksAndBeforeTheRest() {
        InitManager.registerInitTask(Task("later", 9, recordSplashGate = true))
        // The splash task has the lower priority, yet it still runs before "later".
        InitManager.registerInitTask(Task("splash", 1, blockSplashInit = true, recordSplashGate = true))

        InitManager.runApplicationInitTasksDirectly(context)

        idleUntil { ran.size == 2 }
        // The splash task sees the gate closed while it runs, and the next task sees it open.
        assertEquals(listOf("splash gate open: false", "later gate open: true"), ran.toList())
    }

    @Test
    fun preInitRunsOnlyTheAttachBaseContextTasks() {
        InitManager.registerInitTask(Task("attach", 1, blockApplicationAttachBaseContext = true))
        InitManager.registerInitTask(Task("onCreate", 2, blockApplicationInit = true))

        InitManager.preInit(context)

        assertEquals(listOf("attach"), ran.toList())
        // preInit leaves the onCreate task registered for the later application-init run.
        assertEquals(listOf("onCreate"), InitManager.getTasks().map { it.name })
    }

    @Test
    fun aSecondTaskWithTheSameNameIsIgnored() {
        InitManager.registerInitTask(Task("same", 1, blockApplicationAttachBaseContext = true))
        InitManager.registerInitTask(Task("same", 2, blockApplicationInit = true))

        assertEquals(1, InitManager.getTasks().size)
        // The first registration wins: the kept task is the attach-time one, and the later one
        // with priority 2 is dropped.
        assertTrue(InitManager.getTasks().single().blockApplicationAttachBaseContext)
    }
}
