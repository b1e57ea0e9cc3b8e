/*
 * Opens a screen hosting one ShowDepartmentFragment for a given Department. The companion's
 * startActivity puts the department into the launch intent. createFragment then hands that
 * intent's extras to the fragment as its arguments.
 */
package com.velbevan.workplus.module.contact.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.contact.fragment.ShowDepartmentFragment
import com.selnotro.atwork.infrastructure.model.orgization.Department
import com.selnotro.atwork.support.SingleFragmentActivity

class ShowDepartmentActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val fragment = ShowDepartmentFragment()
        // The whole extras bundle is passed on unchanged. If the activity is started without
        // extras, the fragment's arguments are null.
        fragment.arguments = intent.extras
        return fragment
    }

    companion object {

        fun startActivity(activity: Activity, department: Department) {
            val intent = Intent(activity, ShowDepartmentActivity::class.java)
            // The fragment receives this value only through the extras bundle that createFragment
            // copies into its arguments.
            intent.putExtra("KEY_DEPARTMENT", department)
            activity.startActivity(intent)
        }
    }
}
