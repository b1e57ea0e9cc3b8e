package com.velbevan.workplus.module.contact.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.Department
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Shows the department passed as "KEY_DEPARTMENT": its name as title and body, and its path from
 * the organization root (full_name_path, "/"-separated) as "A > B > C".
 */
class ShowDepartmentFragment : BackHandledFragment(R.layout.fragment_show_department) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val department = arguments?.getParcelable<Department>("KEY_DEPARTMENT")
        val name = department?.mName.orEmpty()
        view.findViewById<TextView>(R.id.title_bar_common_title).text = name
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { activity?.finish() }
        view.findViewById<TextView>(R.id.show_department_name).text = name
        view.findViewById<TextView>(R.id.show_department_path).text =
            department?.mFullNamePath.orEmpty().split("/").filter { it.isNotBlank() }.joinToString(" > ")
    }
}
