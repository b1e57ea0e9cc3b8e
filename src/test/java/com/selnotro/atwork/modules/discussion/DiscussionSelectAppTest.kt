/*
 * Checks that DiscussionFeatureSelectAppActivity lists the apps the user has installed in the
 * current organisation and returns the picked one as a ChatDetailFeature. The test sets the
 * current org and installs one app through the server's user apps endpoint, using the login access
 * token. It then opens the screen for the group, waits for its single row, lays the row out and
 * taps it. Finally it reads the result that the activity set.
 */
package com.selnotro.atwork.modules.discussion

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureSelectAppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.selnotro.atwork.idleUntil

/** Picking the app of a group's app entry among the apps the user has in the organisation. */
@RunWith(RobolectricTestRunner::class)
class DiscussionSelectAppTest {

    private val support = DiscussionTestSupport()

    @After
    fun tearDown() {
        support.server.stop()
    }

    @Test
    fun thePickedAppComesBackAsAnAppEntry() {
        val orgCode = support.me.orgCodes.first()
        PersonalShareInfo.getInstance().setCurrentOrg(support.context, orgCode)
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(support.context)
        // The install is posted through the same HTTP component the app uses, with app-notes and
        // one entry in the current org.
        HttpURLConnectionComponent.getInstance().postHttp(
            "${support.server.apiUrl()}users/${support.me.id}/apps?access_token=$token",
            """{"org_code":"$orgCode","ops":"install","apps":[{"app_id":"app-notes","entries":["app-notes-main"]}]}""")

        val intent = Intent(support.context, DiscussionFeatureSelectAppActivity::class.java)
            .putExtra(Discussion::class.java.toString(), Discussion().apply { mDiscussionId = support.discussion.id })
            .putExtra("org_code_context", orgCode)
        val activity = Robolectric.buildActivity(DiscussionFeatureSelectAppActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_apps)
        // The list loads asynchronously, and the one installed app gives exactly one row.
        idleUntil { list.adapter!!.itemCount == 1 }
        // The list is laid out by hand, so that the row's view holder and view positions exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // The name comes from the server's data for the installed app; the !! fails the test if no
        // view shows it.
        support.findByText(list, "笔记")!!
        // one row: the icon, then the name beside it
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The name must start at or after the icon's right edge, so it sits beside the icon and
        // not below it.
        assertTrue(row.findViewById<View>(R.id.tv_name).left >= row.findViewById<View>(R.id.iv_icon).right)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Tapping the row sets RESULT_OK, and the feature travels under its class's toString() as
        // the key.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("DEPRECATION")
        val feature = shadowOf(activity).resultIntent.getParcelableExtra<ChatDetailFeature>(ChatDetailFeature::class.java.toString())!!
        assertEquals("笔记", feature.name)
        assertEquals(ChatDetailFeature.FEATURE_APP, feature.feature)
        // The app id comes from the feature's definitions, which must be present.
        assertEquals("app-notes", feature.definitions!!.appId)
    }
}
