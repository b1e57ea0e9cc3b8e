/*
 * Builds launch intents for a single-fragment host whose NewSchedulesFragment receives the
 * launching intent's extras as its arguments. One getIntent overload sets only the target class.
 * The other also attaches a title and, when a user is given, an attendee record under fixed extra
 * keys.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.modules.calendar.fragment.NewSchedulesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class NewSchedulesActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return NewSchedulesFragment().apply {
            // Extras pass through unchanged, so the fragment reads TITLE_CONTENT and
            // ATTENDEES_DATA under the same keys. The plain overload adds no extras, so the
            // fragment's arguments are null.
            arguments = intent.extras
        }
    }

    companion object{
        fun getIntent(context: Context): Intent {
            val intent = Intent()
            intent.setClass(context,NewSchedulesActivity::class.java)
            return intent
        }
        fun getIntent(context: Context,content:String,user: User?): Intent {
            val attendeesData = SchedulesAttendeesData()
            user?.let {
                attendeesData.apply {
                    userId = it.id
                    domainId= it.domainId
                    name= ContactHelper.getContactName(it)
                    this.username = it.mUsername
                    this.avatar = it.avatar
                }
            }
            val intent = Intent()
            intent.putExtra("TITLE_CONTENT",content)
            // The record is attached only for a non-null user, so for a null user the extra is
            // absent rather than empty. The cast selects the Parcelable putExtra overload.
            user?.let {
                 intent.putExtra("ATTENDEES_DATA", attendeesData as android.os.Parcelable)
            }
            intent.setClass(context,NewSchedulesActivity::class.java)
            return intent
        }
    }
}
