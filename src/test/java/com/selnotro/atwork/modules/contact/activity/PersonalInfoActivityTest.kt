/*
 * Opens PersonalInfoActivity for a User and checks that a colleague's card shows their phone
 * number and has one send-message button that starts ChatDetailActivity with their id, while the
 * logged-in user's own card has none. The login user id is set to me first, which is what marks
 * the second card as one's own.
 */
package com.selnotro.atwork.modules.contact.activity

import android.content.Context
import android.view.View
import android.widget.Button
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PersonalInfoActivityTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    private fun open(user: User) = Robolectric.buildActivity(PersonalInfoActivity::class.java, PersonalInfoActivity.getIntent(context, user)).setup().get()

    /**
     * findViewsWithText matches views whose text contains the label, ignoring case; only Buttons
     * are kept, so a plain label with the same words does not count.
     */
    private fun buttons(root: View): List<Button> {
        val found = ArrayList<View>()
        root.findViewsWithText(found, "发消息", View.FIND_VIEWS_WITH_TEXT)
        return found.filterIsInstance<Button>()
    }

    @Test
    fun aColleaguesCardShowsWhoItIsAndOpensAChatWithThem() {
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me" })
        val lina = User().apply { mUserId = "lina"; mName = "李娜"; mPhone = "13800000001" }
        val card = open(lina)
        val found = ArrayList<View>()
        card.window.decorView.findViewsWithText(found, "13800000001", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(found.isNotEmpty())

        // single fails unless exactly one send-message button is shown.
        buttons(card.window.decorView).single().performClick()
        val started = shadowOf(card).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, started.component!!.className)
        // The chat is keyed by the colleague's user id, carried in the Identifier extra.
        assertEquals("lina", started.getStringExtra("Identifier"))

        // One's own card offers no chat.
        assertTrue(buttons(open(User().apply { mUserId = "me"; mName = "我" }).window.decorView).isEmpty())
    }
}
