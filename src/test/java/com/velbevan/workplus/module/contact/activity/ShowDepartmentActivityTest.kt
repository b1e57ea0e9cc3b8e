/*
 * Opens the department page the way callers do and checks the name and the breadcrumb path it
 * shows. It also checks that, opened without a department, the page leaves the path empty.
 */
package com.velbevan.workplus.module.contact.activity

import android.app.Activity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.Department
import com.selnotro.atwork.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The department page, opened through ShowDepartmentActivity.startActivity as callers do. */
@RunWith(RobolectricTestRunner::class)
class ShowDepartmentActivityTest {

    @Test
    fun showsTheDepartmentNameAndItsPath() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShowDepartmentActivity.startActivity(caller, Department().apply {
            mId = "d1"; mOrgCode = "org_hq"; mName = "研发部"; mFullNamePath = "/示例科技/技术中心/研发部"
        })
        // nextStarted returns the intent the caller was asked to start, and the screen is built
        // from that intent.
        val intent = caller.nextStarted()!!
        val screen = Robolectric.buildActivity(ShowDepartmentActivity::class.java, intent).setup().get()
        assertEquals("研发部", screen.findViewById<TextView>(R.id.show_department_name).text.toString())
        // The slash-separated full path is shown without its leading slash, with each inner slash
        // turned into " > ".
        assertEquals("示例科技 > 技术中心 > 研发部", screen.findViewById<TextView>(R.id.show_department_path).text.toString())
    }

    @Test
    fun withoutADepartmentThePageStaysEmpty() {
        // No intent extras at all: the page must still start and leave the path text empty.
        val screen = Robolectric.buildActivity(ShowDepartmentActivity::class.java).setup().get()
        assertEquals("", screen.findViewById<TextView>(R.id.show_department_path).text.toString())
    }
}
