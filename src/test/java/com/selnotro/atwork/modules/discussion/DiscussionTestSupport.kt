package com.selnotro.atwork.modules.discussion

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.signInAs
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.DiscussionArea
import stubserver.Store
import stubserver.StubServer

/** The stand-in server with the demo user logged in and owning a group of three. */
class DiscussionTestSupport {
    val server: StubServer = StubServer.start()
    val context: Context get() = RuntimeEnvironment.getApplication()
    val me: Store.User = server.store().userByLoginName(Store.DEMO_USERNAME)
    val lina: Store.User = server.store().userByLoginName("lina")
    val wang: Store.User = server.store().userByLoginName("wangfang")
    val discussion: DiscussionArea.Discussion

    init {
        AtworkConfig.API_URL = server.apiUrl()
        signInAs(server, me.username)
        // each test's clock starts anew: taps an earlier test made would count as repeated ones
        (com.selnotro.atwork.infrastructure.utils.CommonUtil::class.java.getDeclaredField("lastTriggerTimes")
            .apply { isAccessible = true }.get(com.selnotro.atwork.infrastructure.utils.CommonUtil) as MutableMap<*, *>).clear()
        discussion = DiscussionArea.create(server.store(), "项目群", me.id, listOf(lina.id, wang.id))
    }

    fun findByText(root: View, text: String): View? = findViewByText(root, text)

    fun clickOk(dialog: Dialog) {
        findByText(dialog.window!!.decorView, context.getString(android.R.string.ok))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The view of the tree (a dialog's, a list's) showing exactly this text. */
fun findViewByText(root: View, text: String): View? {
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) {
        for (i in 0 until root.childCount) {
            findViewByText(root.getChildAt(i), text)?.let { return it }
        }
    }
    return null
}
