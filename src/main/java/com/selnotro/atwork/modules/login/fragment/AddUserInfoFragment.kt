/*
 * Final screen for creating an organisation. The organisation name comes from the fragment
 * arguments under ADD_COMPANY_INFO and is shown as the title. The user's name is filled in from
 * the logged-in user's basic info, and a job title may be added. done() requires a name, then runs
 * createOrganizationSuspend with a progress dialog up. A null result means success and opens the
 * main screen alone; any failure shows its errorMsg in the tip.
 */
package com.selnotro.atwork.modules.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.service.createOrganizationSuspend
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.launch

/**
 * Creating an organisation, last step: the user's name and job title in the organisation named by
 * [AddUserInfoActivity.ADD_COMPANY_INFO]; creates it and opens the main screen.
 */
class AddUserInfoFragment : BackHandledFragment() {

    private lateinit var etName: EditText
    private lateinit var etJobTitle: EditText
    private lateinit var tvTip: TextView
    private lateinit var btnDone: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        etName = LoginForms.edit(context, TAG_NAME, "请输入姓名")
        etJobTitle = LoginForms.edit(context, TAG_JOB_TITLE, "请输入职位")
        tvTip = LoginForms.tip(context, TAG_TIP)
        btnDone = LoginForms.button(context, TAG_DONE, "完成")
        // A missing argument gives an empty title rather than an error.
        val companyName = arguments?.getString(AddUserInfoActivity.ADD_COMPANY_INFO).orEmpty()
        return LoginForms.column(context, LoginForms.title(context, companyName), etName, etJobTitle, tvTip, btnDone)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefilled in onViewCreated, after the views exist; the user can still edit it.
        etName.setText(LoginUserInfo.getInstance().getLoginUserBasic(requireContext()).mName)
        btnDone.setOnClickListener { done() }
    }

    private fun done() {
        // Read again at submit time from the same arguments, so the organisation is created with
        // the name shown in the title.
        val companyName = arguments?.getString(AddUserInfoActivity.ADD_COMPANY_INFO).orEmpty()
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            tvTip.text = "请输入姓名"
            return
        }
        tvTip.text = ""
        val progress = ProgressDialogHelper(mActivity)
        progress.show()
        viewLifecycleOwner.lifecycleScope.launch {
            val failure = try {
                // The job title is trimmed but not required; an empty one is passed as an empty
                // string.
                createOrganizationSuspend(mActivity, companyName, name, etJobTitle.text.toString().trim())
            } finally {
                // Dismissed in finally, so the dialog also closes on an exception or cancellation.
                progress.dismiss()
            }
            if (failure == null) {
                startActivity(LoginForms.mainScreen(mActivity))
                finish()
            } else {
                tvTip.text = failure.errorMsg
            }
        }
    }

    companion object {
        const val TAG_NAME = "user_info_name"
        const val TAG_JOB_TITLE = "user_info_job"
        const val TAG_TIP = "user_info_tip"
        const val TAG_DONE = "user_info_done"
    }
}
