/*
 * Checks where a worn emblem appears: beside the sender of a received chat message, and on the
 * AboutMeTabFragment, whose emblem row opens MyEmblemActivity. The server is started before each
 * test with no one signed in, and stopped after it. Both tests first call wearNewcomer. It signs
 * in as a user, wears the newcomer emblem on the server, and stores that user's fresh record in
 * UserManager's local store.
 */
package com.selnotro.atwork.modules.emblem

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.component.chat.LeftTfaChatItemView
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.emblem.activity.MyEmblemActivity
import com.selnotro.atwork.modules.emblem.api.postEmblemWearSync
import com.selnotro.atwork.modules.main.fragment.AboutMeTabFragment
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Store
import stubserver.StubServer

/** The emblem a user wears: beside their name in a chat, and on the 我 tab, whose emblem row opens the user's emblems. */
@RunWith(RobolectricTestRunner::class)
class EmblemShownTest {

    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** [user] wears the newcomer emblem; the device keeps the user as the server now answers (as after a refresh). */
    private fun wearNewcomer(user: Store.User) {
        // Signing in makes the wear call below apply to this user and not to whoever was signed in
        // before.
        signInAs(server, user.username)
        postEmblemWearSync(context, "emb_newcomer", false, "wear")
        // Fetches the user again after wearing so the local copy carries the emblem. The !! fails
        // the test if the server returns no user.
        UserManager.getInstance().asyncAddUserToLocal(UserSyncNetService.getInstance().queryUserSync(context, user.id, null)!!)
    }

    @Test
    fun aMessageShowsTheEmblemItsSenderWears() {
        val lina = server.store().userByLoginName("lina")
        wearNewcomer(lina)
        // Signs back in without a username. The returned user is the message's recipient.
        val me = signInAs(server)
        val message = TfaChatMessage.newBuilder().setTfaMessage(TextChatMessage.newTextMessage("工资单")).setTo(me.id)
            .setToType(ParticipantType.User).build("tfa-1", 1000).apply {
                // The sender is the user who now wears the emblem.
                from = lina.id
                mFromType = ParticipantType.User
                // Marks the message as received.
                chatSendType = ChatSendType.RECEIVER
            }
        // Built straight from the context, not inside an activity, so only the view's own state is
        // checked.
        val item = LeftTfaChatItemView(context)
        item.refreshItemView(message)
        val emblem = item.findViewById<ImageView>(R.id.iv_emblem)
        // The emblem turns visible once the sender's emblem is known, which may take looper
        // rounds.
        idleUntil { emblem.visibility == View.VISIBLE }

        // a message from someone wearing none hides it again
        item.refreshItemView(TfaChatMessage.newBuilder().setTfaMessage(TextChatMessage.newTextMessage("日报")).setTo(me.id)
            .setToType(ParticipantType.User).build("tfa-2", 2000).apply {
                // This user was never made to wear anything.
                from = server.store().userByLoginName("wangfang").id
                mFromType = ParticipantType.User
                chatSendType = ChatSendType.RECEIVER
            })
        // Checked without waiting: reusing the item view for a sender with no emblem hides the
        // emblem at once.
        assertEquals(View.GONE, emblem.visibility)
    }

    @Test
    fun theMeTabShowsTheWornEmblemAndOpensMyEmblems() {
        val me = server.store().userByLoginName(Store.DEMO_USERNAME)
        wearNewcomer(me)
        // Puts the locally stored user, who now wears the emblem, into the login user data before
        // the tab is built.
        ApplicationHelper.updateLoginUserData(UserManager.getInstance().queryLocalUser(me.id)!!)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AboutMeTabFragment.newInstance(BeeWorksTab(id = "me", name = "我"))
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The row is found by the tag the fragment exposes. Its second child turns visible once
        // the worn emblem is shown.
        val row = fragment.requireView().findViewWithTag<android.view.ViewGroup>(AboutMeTabFragment.TAG_EMBLEM)
        idleUntil { row.getChildAt(1).visibility == View.VISIBLE }

        row.performClick()
        // nextStarted returns the intent the tap started. Its component must be MyEmblemActivity.
        assertEquals(MyEmblemActivity::class.java.name, activity.nextStarted()!!.component!!.className)
    }
}
