/*
 * Reads phone and password from its arguments under RegisterFragment's keys and asks only for a
 * name. register() validates the trimmed name, then runs registerSuspend with a progress dialog
 * showing and the button disabled. A null result means success and leads to
 * AddOrCreateOrganizationActivity. A failure keeps the user here with a tip.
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
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity
import com.selnotro.atwork.modules.login.service.STATUS_ACCOUNT_EXISTS
import com.selnotro.atwork.modules.login.service.registerSuspend
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.launch

/**
 * Second step of registering: the user's name. Registers the account with the first step's phone
 * and password, logs in with it, and goes on to join or create an organisation.
 */
class RegisterNextFragment : BackHandledFragment() {

    private lateinit var etName: EditText
    private lateinit var tvTip: TextView
    private lateinit var btnRegister: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        etName = LoginForms.edit(context, TAG_NAME, "请输入姓名")
        tvTip = LoginForms.tip(context, TAG_TIP)
        btnRegister = LoginForms.button(context, TAG_REGISTER, "注册")
        return LoginForms.column(context, LoginForms.title(context, getString(R.string.new_register)), etName, tvTip, btnRegister)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnRegister.setOnClickListener { register() }
    }

    private fun register() {
        // Missing arguments become empty strings.
        val phone = arguments?.getString(RegisterFragment.DATA_PHONE).orEmpty()
        val password = arguments?.getString(RegisterFragment.DATA_PASSWORD).orEmpty()
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            tvTip.text = "请输入姓名"
            return
        }
        tvTip.text = ""
        val progress = ProgressDialogHelper(mActivity)
        progress.show()
        // Disabled while the request runs so it cannot be submitted twice; it is re-enabled once
        // the call returns.
        btnRegister.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val failure = try {
                registerSuspend(mActivity, phone, password, name)
            } finally {
                progress.dismiss()
            }
            btnRegister.isEnabled = true
            if (failure == null) {
                // Unlike the organisation screens, this opens the next step normally rather than
                // clearing the task.
                startActivity(Intent(mActivity, AddOrCreateOrganizationActivity::class.java))
                finish()
                // Leaves the coroutine so the failure tip below is skipped after a success.
                return@launch
            }
            // STATUS_ACCOUNT_EXISTS gets a fixed message that the phone number is already
            // registered; any other failure shows the server's errorMsg.
            tvTip.text = if (failure.errorCode == STATUS_ACCOUNT_EXISTS) "该手机号已注册" else failure.errorMsg
        }
    }

    companion object {
        const val TAG_NAME = "register_name"
        const val TAG_TIP = "register_next_tip"
        const val TAG_REGISTER = "register_submit"
    }
}
