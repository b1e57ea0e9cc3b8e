/*
 * Exercises the cover picker the way a calling screen would use it. A bare Fragment on the host
 * calls requestCover, and the Intent it starts builds RedEnvelopeCoversActivity. That screen's
 * RedEnvelopeCoversFragment lists the covers that setUp wrote into the store's wallet.covers area.
 * Tapping a row opens RedEnvelopeCoverDetailFragment, and its use button finishes the screen with
 * RESULT_OK and the chosen cover as a parcelable extra.
 */
package com.selnotro.atwork.modules.wallet_1.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.TransactionCoversCover
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.modules.wallet_1.fragment.RedEnvelopeCoverDetailFragment
import com.selnotro.atwork.modules.wallet_1.fragment.RedEnvelopeCoversFragment
import com.selnotro.atwork.signInAs
import com.selnotro.atwork.startStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Choosing a red envelope cover: the wallet's covers listed, one opened and used. */
@RunWith(RobolectricTestRunner::class)
class RedEnvelopeCoversActivityTest {

    private lateinit var server: StubServer
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        server = startStubServer()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        signInAs(server)
        // Two covers go straight into the store before any screen opens, keyed cover-1 and cover-2
        // with the same cover_id; index i gives media-0 and media-1.
        val covers = server.store().area<JsonObject>("wallet.covers")
        listOf("新春", "中秋").forEachIndexed { i, name ->
            covers["cover-${i + 1}"] = JsonObject().apply {
                addProperty("cover_id", "cover-${i + 1}")
                addProperty("name", name)
                addProperty("cover", "media-$i")
            }
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theSecondCoverIsChosenAndHandedBack() {
        val giver = Fragment()
        // commitNow attaches the fragment at once, before requestCover is called on it.
        host.supportFragmentManager.beginTransaction().add(giver, "giver").commitNow()
        RedEnvelopeCoversActivity.requestCover(giver)
        val started = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(RedEnvelopeCoversActivity::class.java, started).setup().get()
        val list = screen.supportFragmentManager.fragments.filterIsInstance<RedEnvelopeCoversFragment>().single()

        // Waits for both the data and a bound view holder at position 1, because the click below
        // needs an existing row view.
        idleUntil { list.adapter.data.size == 2 && list.rvCovers.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the second cover written in setUp.
        list.rvCovers.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Runs the pending main-thread work so the detail fragment is added before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val detail = screen.supportFragmentManager.findFragmentByTag("RedEnvelopeCoverDetailFragment") as RedEnvelopeCoverDetailFragment
        detail.requireView().findViewById<View>(R.id.tv_use_cover).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The cover comes back under COVER_SELECTED, and its name shows that the second row was
        // handed back, not the first.
        val cover = shadowOf(screen).resultIntent.getParcelableExtra<TransactionCoversCover>("COVER_SELECTED")!!
        assertEquals("中秋", cover.name)
    }
}
