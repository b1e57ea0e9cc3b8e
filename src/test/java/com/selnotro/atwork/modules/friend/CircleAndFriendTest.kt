/*
 * Two independent checks. The first is a FriendsApprovalItemView row bound to one pending
 * application and one agreed application. The second is replaceColleagueCircleDetailEntryUrl
 * filling a template that has double-brace placeholders.
 */
package com.selnotro.atwork.modules.friend

import android.app.Application
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.responseJson.QueryFriendApplicationsApplying
import com.selnotro.atwork.infrastructure.model.friend.FriendsApplyAddresser
import com.selnotro.atwork.modules.circle.replaceColleagueCircleDetailEntryUrl
import com.selnotro.atwork.modules.friend.component.FriendsApprovalItemView
import com.selnotro.atwork.modules.friend.inter.OnApprovalFriendListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A friend application's row, and the colleague circle's entry address. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CircleAndFriendTest {

    /**
     * A getter, so each use reads the current application instead of one captured while the class
     * was being set up.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun anApplyingRowAgreesForItsAddresserAndAnAgreedOneOffersNothing() {
        val wang = FriendsApplyAddresser(userId = "u3", name = "王芳")
        val agreed = mutableListOf<FriendsApplyAddresser>()
        val listener = object : OnApprovalFriendListener {
            override fun onAgree(addresser: FriendsApplyAddresser) { agreed.add(addresser) }
        }

        val applying = FriendsApprovalItemView(context)
        // An "APPLYING" row shows the addresser's name and makes its status view a button that
        // passes that same addresser to onAgree.
        applying.setItemData(QueryFriendApplicationsApplying(status = "APPLYING", intro = "我是王芳", addresser = wang), listener)
        assertEquals("王芳", applying.binding.tvUserName.text.toString())
        applying.binding.tvStatus.performClick()
        assertEquals(listOf(wang), agreed)

        val done = FriendsApprovalItemView(context)
        // A row with status "agreed" shows the agreed label and attaches no click listener, so it
        // cannot be agreed to again.
        done.setItemData(QueryFriendApplicationsApplying(status = "agreed", addresser = wang), listener)
        assertEquals(context.getString(R.string.agreed), done.binding.tvStatus.text.toString())
        assertFalse(done.binding.tvStatus.hasOnClickListeners())
    }

    @Test
    fun theCircleDetailAddressFillsItsPlaceholdersAndKeepsUnknownOnes() {
        // The arguments come in the order userId, domainId, username, orgCode, which is not the
        // order of the placeholders. {{ticket}} has no value among them and is left as it is.
        val url = replaceColleagueCircleDetailEntryUrl(
            "https://circle.example.com/#/user/{{userId}}?d={{domainId}}&o={{orgCode}}&n={{username}}&t={{ticket}}",
            "u1", "dom", "zhangwei", "org_hq")
        assertEquals("https://circle.example.com/#/user/u1?d=dom&o=org_hq&n=zhangwei&t={{ticket}}", url)
    }
}
