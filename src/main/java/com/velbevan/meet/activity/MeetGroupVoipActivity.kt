package com.velbevan.meet.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.meet.fragment.MeetGroupVoipFragment

/**
 * The screen that starts a meeting (route workplus_meet/ROUTE_MEET_INITIATE_WP_MEET): it hosts
 * [MeetGroupVoipFragment], which reads MEET_USER_DATA from this intent.
 */
class MeetGroupVoipActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment = MeetGroupVoipFragment()
}
