/*
 * Drives the app from launch to the main screen in a single Robolectric test, building each screen
 * from the Intent the one before it recorded. After each step, `idleUntil` runs the main looper
 * until that Intent, or the main screen's tabs, appear. The stub server is started before any
 * screen is built and is stopped in `finally`. `writePng` runs last and draws the main screen's
 * view tree into a bitmap.
 */
package com.selnotro.atwork

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.startup.InitializationProvider
import com.velbevan.workplus.init.InitManager
import com.velbevan.workplus.init.discover
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity
import com.selnotro.atwork.modules.login.activity.SzientPwdLoginActivity
import com.selnotro.atwork.modules.login.fragment.SzientPwdLoginFragment
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.Store
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): runs the program as Android starts it, under Robolectric, against
 * the backend stand-in: the launcher, the login screen it leads to, a login with an account the
 * stand-in holds, then the main screen, whose texts are printed and whose picture is written to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // This must run before any screen is built, because it points `AtworkConfig.API_URL` at
        // this server and clears the caches earlier runs filled.
        val server = startStubServer()
        try {
            println("[start] backend stand-in at ${server.apiUrl()}")

            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            var intent: android.content.Intent? = null
            // The launcher starts its next screen later on the looper, so the looper is advanced
            // until Robolectric records a started Intent.
            idleUntil { intent = splash.nextStarted(); intent != null }
            println("[start] launcher -> ${intent!!.component!!.shortClassName}")
            // `discover` reads the tasks listed under the provider's manifest entry; when it
            // returns null, the `?.map` prints "null".
            println("[start] init tasks in the manifest: ${discover(splash.application, InitializationProvider::class.java.name)?.map { it.name }}")
            println("[start] init tasks not run (waiting for their condition): ${InitManager.getTasks().map { it.name }}")

            // The launcher's own Intent is passed on, so the login screen gets the same extras it
            // would get in a real start.
            val loginScreen = Robolectric.buildActivity(SzientLoginActivity::class.java, intent).setup().get()
            println("[start] login screen: ${visibleTexts(loginScreen.window.decorView)}")

            val login = Robolectric.buildActivity(SzientPwdLoginActivity::class.java).setup().get()
            val root = login.window.decorView
            // The fields and the button are found by tag rather than by id.
            root.findViewWithTag<EditText>(SzientPwdLoginFragment.TAG_USERNAME).setText(Store.DEMO_USERNAME)
            root.findViewWithTag<EditText>(SzientPwdLoginFragment.TAG_PASSWORD).setText(Store.DEMO_PASSWORD)
            root.findViewWithTag<Button>(SzientPwdLoginFragment.TAG_LOGIN).performClick()
            // A successful login is seen only as a started screen. With a failed login, nothing is
            // started and `idleUntil` throws "timed out" after its default 20 s.
            idleUntil { intent = login.nextStarted(); intent != null }
            println("[start] logged in as ${Store.DEMO_USERNAME} -> ${intent!!.component!!.shortClassName}")

            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // Tabs are added after the main screen loads; the first child in the bar means loading
            // has got that far.
            idleUntil { main.binding.homeTabLayout.childCount > 0 }
            println("[start] main screen tabs: ${visibleTexts(main.binding.homeTabLayout)}")
            println("[start] main screen shows: ${visibleTexts(main.window.decorView)}")

            // The relative path is resolved against the working directory of the test run.
            writePng(main.window.decorView, File("target/main-screen.png"))
            main.finish()
        } finally {
            // Stopping the server in `finally` frees it even when a step above throws, so the next
            // run can start its own.
            server.stop()
        }
    }

    private fun writePng(view: View, file: File) {
        // A view that was never laid out has width 0, so the picture falls back to 1080×1920. For
        // example, width 0 gives 1080, and width 720 stays 720.
        val width = view.width.takeIf { it > 0 } ?: 1080
        val height = view.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // `parentFile` is null for a bare file name, and then no directory is made.
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect; `use` closes the stream even if
        // `compress` throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] picture: ${file.absolutePath}")
    }
}
