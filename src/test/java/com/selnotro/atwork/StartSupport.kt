package com.selnotro.atwork

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.modules.login.service.loginSuspend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import stubserver.StubServer
import java.time.Duration

/** Runs the backend stand-in for a test and points the app's API address at it. */
fun startStubServer(): StubServer {
    dropEarlierScreensReceivers()
    // as in a new process: no view model kept by screens of earlier tests
    com.selnotro.atwork.infrastructure.vm.vmStores.clear()
    // the stand-in's user ids are the same in every test: users an earlier test cached would not be fetched
    com.selnotro.atwork.manager.UserManager::class.java.getDeclaredField("userCache").apply { isAccessible = true }
        .let { (it.get(com.selnotro.atwork.manager.UserManager.getInstance()) as MutableMap<*, *>).clear() }
    com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager.clearData()
    // no visit an earlier test's main screen left recording (it would keep this test's visits from being uploaded)
    com.selnotro.atwork.modules.log.service.BehaviorLogService.getInstance().stopVisitWorkplusTime()
    com.selnotro.atwork.modules.log.service.BehaviorLogService::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    val server = StubServer.start()
    AtworkConfig.API_URL = server.apiUrl()
    AtworkConfig.DOMAIN_ID = server.store().domainId
    return server
}

/**
 * LocalBroadcastManager is one per process: the receivers of screens that earlier tests left open
 * (their application is not this test's) would hear this test's broadcasts on their stale views.
 */
private fun dropEarlierScreensReceivers() {
    val field = androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance")
    field.isAccessible = true
    val manager = field.get(null) as? androidx.localbroadcastmanager.content.LocalBroadcastManager ?: return
    val receiversField = androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mReceivers")
    receiversField.isAccessible = true
    val current = org.robolectric.RuntimeEnvironment.getApplication()
    val receivers = synchronized(receiversField.get(manager)) { (receiversField.get(manager) as Map<*, *>).keys.toList() }
    receivers.filterIsInstance<android.content.BroadcastReceiver>().filter { receiver ->
        val outer = receiver.javaClass.declaredFields.firstOrNull { it.name == "this\$0" }?.let { it.isAccessible = true; it.get(receiver) }
        val screen = (outer as? Activity) ?: (outer as? androidx.fragment.app.Fragment)?.activity
            ?: ((outer as? View)?.context as? android.content.ContextWrapper)?.let { generateSequence(it as android.content.Context) { c -> (c as? android.content.ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull() }
        screen != null && screen.application !== current
    }.forEach { manager.unregisterReceiver(it) }
}

/**
 * Lets the main looper run (its clock moving on) while background threads work, until [done]
 * holds; fails after [timeoutMs] of real time.
 */
fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    val looper = shadowOf(Looper.getMainLooper())
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        looper.idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    looper.idle()
}

/** The activity the given one started next; null when none. */
fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

/** Every visible text under [view], in order. */
fun visibleTexts(view: View): List<String> {
    if (view.visibility != View.VISIBLE) {
        return emptyList()
    }
    val texts = ArrayList<String>()
    if (view is TextView && !view.text.isNullOrBlank()) {
        texts.add(view.text.toString())
    }
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            texts.addAll(visibleTexts(view.getChildAt(i)))
        }
    }
    return texts
}

/** Logs the stand-in's demo user (or another seeded user, who shares its password) in through the app's login service (as the login screen does). */
fun loginDemoUser(context: Context, loginName: String = Store.DEMO_USERNAME): LoginResult {
    var result: LoginResult? = null
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    GlobalScope.launch(Dispatchers.IO) { result = loginSuspend(context, loginName, Store.DEMO_PASSWORD) }
    idleUntil { result != null }
    return result!!
}

/**
 * Signs [loginName] in without the login screen, as a finished login leaves it: the user, a token
 * the stand-in issued, the current organisation "org_hq".
 */
fun signInAs(server: StubServer, loginName: String = Store.DEMO_USERNAME): Store.User {
    val context = org.robolectric.RuntimeEnvironment.getApplication()
    val user = server.store().userByLoginName(loginName)
    com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().setLoginUserBasic(context,
        com.selnotro.atwork.infrastructure.model.user.LoginUserBasic().apply {
            userId = user.id
            domainId = server.store().domainId
            mName = user.name
            mUsername = user.username
        })
    com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance()
        .setLoginUserAccessToken(context, server.store().issueToken(user, "test-device").accessToken)
    com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().setCurrentOrg(context, "org_hq")
    return user
}

/**
 * Opens the people picker (the organisation tree) that [intent] starts, with a tree of its own: a
 * tree an earlier test left open keeps its shared view model.
 */
fun openUserPicker(intent: Intent): com.selnotro.atwork.modules.group.activity.UserSelectActivity {
    com.selnotro.atwork.infrastructure.vm.vmStores.remove("EmployeeTree")
    return org.robolectric.Robolectric.buildActivity(com.selnotro.atwork.modules.group.activity.UserSelectActivity::class.java, intent).setup().get()
}

/** Picks the named colleagues in the picker's tree, a tap on each one's row. */
fun com.selnotro.atwork.modules.group.activity.UserSelectActivity.pick(vararg names: String) {
    val list = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_employee_tree)
    fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in visibleTexts(it) }
    for (name in names) {
        val before = selectedList.size
        runCatching { idleUntil { row(name) != null } }.onFailure { throw IllegalStateException("$name not in the tree: ${visibleTexts(list)}", it) }
        row(name)!!.performClick()
        idleUntil { selectedList.size == before + 1 }
    }
}
