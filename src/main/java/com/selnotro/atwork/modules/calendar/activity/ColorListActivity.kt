/*
 * Hosts a ColorListFragment in a SingleFragmentActivity, returning a new fragment instance on
 * every createFragment call.
 */
package com.selnotro.atwork.modules.calendar.activity

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.ColorListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ColorListActivity : SingleFragmentActivity() {


     override fun createFragment(): Fragment {
         return ColorListFragment()
     }

    companion object
}
