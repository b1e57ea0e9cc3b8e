/*
 * Fills in and submits GiveRedEnvelopeActivity against `server`, then checks the outcome through
 * the wallet services rather than the screen. The balance comes from getWalletAccountFlow and the
 * sent envelopes from getBillingListFlow. Each test starts with the demo user signed in and a
 * group of three members, the user, lina and wangfang. The screen is opened either for that group
 * or for a one-to-one chat with lina. Amounts are typed in yuan with two decimals, while the
 * balance moves in hundredths, so typing 6.60 takes 660 off. Tests that give money first put
 * 100_000 on the account.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.view.View
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.loginDemoUser
import com.selnotro.atwork.modules.wallet_1.service.getBillingListFlow
import com.selnotro.atwork.modules.wallet_1.service.getWalletAccountFlow
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.BillingListRequestJsonBuilder
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.DiscussionArea
import stubserver.Store
import stubserver.StubServer
import stubserver.WalletArea
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import com.selnotro.atwork.visibleTexts

/** Giving a red envelope into a group chat on the giving screen, as the chat opens it. */
@RunWith(RobolectricTestRunner::class)
class GiveRedEnvelopeActivityTest {

    private lateinit var server: StubServer
    private lateinit var discussionId: String
    private lateinit var me: Store.User
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        loginDemoUser(context)
        val store = server.store()
        me = store.userByLoginName(Store.DEMO_USERNAME)
        // The count typed on the form is checked against this three-member group.
        discussionId = DiscussionArea.create(store, "红包群", me.id,
            listOf(store.userByLoginName("lina").id, store.userByLoginName("wangfang").id)).id
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Opens the screen as a group chat would, with the discussion as its source.
     */
    private fun open() = Robolectric.buildActivity(GiveRedEnvelopeActivity::class.java,
        GiveRedEnvelopeActivity.getIntent(context, SourceInfo(SourceType.DISCUSSION, Session(discussionId, SessionType.Discussion))))
        .setup().get()

    /**
     * Opens the screen as the one-to-one chat with lina would.
     */
    private fun openOneToOne() = Robolectric.buildActivity(GiveRedEnvelopeActivity::class.java,
        GiveRedEnvelopeActivity.getIntent(context, SourceInfo(SourceType.USER, Session(server.store().userByLoginName("lina").id, SessionType.User))))
        .setup().get()

    /**
     * The give button stays disabled until the form is valid, so the click waits for it. Success
     * is seen as the screen finishing.
     */
    private fun giveWhenReady(activity: GiveRedEnvelopeActivity) {
        val give = activity.findViewById<TextView>(R.id.tv_give)
        idleUntil { give.isEnabled }
        give.performClick()
        idleUntil { activity.isFinishing }
    }

    /**
     * The balance as the server reports it, read synchronously on the test thread.
     */
    private fun balance() = runBlocking { context.getWalletAccountFlow().first().result!!.balance }

    @Test
    fun anEnvelopeTypedInIsGivenIntoTheGroup() {
        // The gift is checked against the balance read after this deposit, not against the raw
        // 100_000.
        WalletArea.giveBalance(server.store(), me.id, 100_000)
        val opening = balance()
        val activity = open()
        // Three envelopes share 6.60 in total, and the summary shows that total.
        activity.findViewById<EditText>(R.id.et_red_envelope_number).setText("3")
        activity.findViewById<EditText>(R.id.et_red_envelope_amount).setText("6.60")
        val give = activity.findViewById<TextView>(R.id.tv_give)
        idleUntil { give.isEnabled }
        assertEquals("6.60", activity.findViewById<TextView>(R.id.tv_give_money).text.toString())

        give.performClick()
        idleUntil { activity.isFinishing }
        // 6.60 yuan leaves the balance as 660.
        assertEquals(opening - 660, balance())
        val given = runBlocking {
            // Outgoing bills of any red-envelope type. The expected result is exactly one record,
            // for 3 envelopes into this discussion.
            context.getBillingListFlow(BillingListRequestJsonBuilder.aBillingListRequestJson().withIncome(false)
                .withType(RedEnvelopeType.values()).build()).first().result!!.records!!
        }
        assertEquals(listOf(3L), given.map { it.quantity })
        assertEquals(listOf(discussionId), given.map { it.discussionId })
    }

    @Test
    fun aOneToOneEnvelopeTakesTheAmountTypedIn() {
        WalletArea.giveBalance(server.store(), me.id, 100_000)
        val opening = balance()
        val activity = openOneToOne()
        // A one-to-one form hides the count field, and the amount typed is the whole gift, so 8.88
        // takes 888.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.et_red_envelope_number).visibility)
        activity.findViewById<EditText>(R.id.et_red_envelope_amount).setText("8.88")
        giveWhenReady(activity)
        assertEquals(opening - 888, balance())
    }

    @Test
    fun withoutABalanceGivingAsksToBindAnAccountFirst() {
        // No deposit is made here, so the account starts at 0.
        val activity = open()
        activity.findViewById<EditText>(R.id.et_red_envelope_number).setText("2")
        activity.findViewById<EditText>(R.id.et_red_envelope_amount).setText("2.00")
        val give = activity.findViewById<TextView>(R.id.tv_give)
        idleUntil { give.isEnabled }
        give.performClick()
        // Instead of paying, the screen shows a dialog asking to bind an account first and stays
        // open. It spends nothing and leaves no bill.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains(context.getString(R.string.bind_alipay_first_title)))
        assertFalse(activity.isFinishing)
        assertEquals(0L, balance())
        val given = runBlocking {
            context.getBillingListFlow(BillingListRequestJsonBuilder.aBillingListRequestJson().withIncome(false)
                .withType(RedEnvelopeType.values()).build()).first().result!!.records!!
        }
        assertTrue(given.isEmpty())
    }

    @Test
    fun moreEnvelopesThanMembersAreRefusedOnTheForm() {
        val activity = open()
        activity.findViewById<EditText>(R.id.et_red_envelope_amount).setText("1.00")
        // The count is typed after the amount, so the check runs with both set. 5 envelopes for a
        // three-member group shows the error and keeps give disabled.
        activity.findViewById<EditText>(R.id.et_red_envelope_number).setText("5")
        val error = activity.findViewById<View>(R.id.rl_error_layout)
        idleUntil { error.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.red_envelope_number_over_member),
            activity.findViewById<TextView>(R.id.tv_error_layout).text.toString())
        assertFalse(activity.findViewById<TextView>(R.id.tv_give).isEnabled)
    }

    @Test
    fun switchingTheTypeKeepsTheAmountInYuan() {
        val activity = open()
        activity.findViewById<EditText>(R.id.et_red_envelope_number).setText("3")
        val amount = activity.findViewById<EditText>(R.id.et_red_envelope_amount)
        amount.setText("6.60")
        // Opens the type picker, clicks the option with the given label, then waits for the dialog
        // to close.
        fun pick(type: Int) {
            activity.findViewById<View>(R.id.ll_red_envelope_type).performClick()
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            AppsTestSupport.findText(ShadowDialog.getLatestDialog().window!!.decorView, context.getString(type))!!.performClick()
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        }
        // Picking lucky leaves the amount as the typed total of 6.60.
        pick(R.string.lucky_red_envelope)
        assertEquals("6.60", amount.text.toString())
        // Normal turns the field into the amount per envelope: 6.60 over 3 envelopes shows 2.20,
        // while the total shown below stays 6.60.
        pick(R.string.normal_red_envelope)
        assertEquals("2.20", amount.text.toString())
        assertEquals("6.60", activity.findViewById<TextView>(R.id.tv_give_money).text.toString())
        // Switching back multiplies again, 2.20 times 3 giving 6.60.
        pick(R.string.lucky_red_envelope)
        assertEquals("6.60", amount.text.toString())
    }

    @Test
    fun aOneToOneEnvelopeOfTwentyNineFenTakesTwentyNineFen() {
        WalletArea.giveBalance(server.store(), me.id, 100_000)
        val opening = balance()
        val activity = openOneToOne()
        // 0.29 × 100 in double arithmetic is 28.999…, so a truncating conversion would give 28,
        // while the balance must drop by exactly 29.
        activity.findViewById<EditText>(R.id.et_red_envelope_amount).setText("0.29")
        giveWhenReady(activity)
        assertEquals(opening - 29, balance())
    }
}
