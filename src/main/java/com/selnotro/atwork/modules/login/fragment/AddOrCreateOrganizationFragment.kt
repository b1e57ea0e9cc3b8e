/*
 * Lets a freshly registered user either join an organisation by its code or go to
 * AddCompanyActivity to create one. join() checks the trimmed code, shows a progress dialog and
 * calls joinOrganizationSuspend in the view lifecycle's scope. That call returns null on success,
 * or a failure whose errorMsg goes into the tip. On success the main screen opens alone, because
 * LoginForms.mainScreen clears the task, and this screen finishes.
 */
package com.selnotro.atwork.modules.login.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity
import com.selnotro.atwork.modules.login.service.joinOrganizationSuspend
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.launch

/**
 * After registering: join an organisation by its code (then the main screen), or go on to create
 * one.
 */
class AddOrCreateOrganizationFragment : BackHandledFragment() {

    private lateinit var etOrgCode: EditText
    private lateinit var tvTip: TextView
    private lateinit var btnJoin: Button
    private lateinit var btnCreate: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        etOrgCode = LoginForms.edit(context, TAG_ORG_CODE, "请输入组织编号")
        tvTip = LoginForms.tip(context, TAG_TIP)
        btnJoin = LoginForms.button(context, TAG_JOIN, getString(R.string.apply_organization))
        btnCreate = LoginForms.button(context, TAG_CREATE, getString(R.string.create_organization))
        return LoginForms.column(context, LoginForms.title(context, getString(R.string.apply_organization)), etOrgCode, tvTip, btnJoin, btnCreate)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnJoin.setOnClickListener { join() }
        // Creating does not finish this screen, so backing out of the creating flow returns here.
        btnCreate.setOnClickListener { startActivity(Intent(mActivity, AddCompanyActivity::class.java)) }
    }

    private fun join() {
        val orgCode = etOrgCode.text.toString().trim()
        if (orgCode.isEmpty()) {
            tvTip.text = "请输入组织编号"
            return
        }
        tvTip.text = ""
        val progress = ProgressDialogHelper(mActivity)
        progress.show()
        // Launched in the view's lifecycle scope, so the coroutine is cancelled if the view is
        // destroyed before the join returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val failure = try {
                joinOrganizationSuspend(mActivity, orgCode)
            } finally {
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
        const val TAG_ORG_CODE = "org_code"
        const val TAG_TIP = "org_tip"
        const val TAG_JOIN = "org_join"
        const val TAG_CREATE = "org_create"
    }
}
