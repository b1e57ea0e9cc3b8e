/*
 * First register screen: collects the phone number and the password twice, and lets
 * checkRegisterInput judge them. checkRegisterInput returns null when the input is accepted,
 * otherwise the text shown in the tip. On acceptance, phone and password go to
 * RegisterNextActivity as the DATA_PHONE and DATA_PASSWORD extras. No network call is made here;
 * the account is created on the next screen.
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
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.login.activity.RegisterNextActivity
import com.selnotro.atwork.modules.login.service.checkRegisterInput
import com.selnotro.atwork.support.BackHandledFragment

/** First step of registering: the phone number (the new account's name) and the password twice. */
class RegisterFragment : BackHandledFragment() {

    private lateinit var etPhone: EditText
    private lateinit var etPassword: EditText
    private lateinit var etConfirm: EditText
    private lateinit var tvTip: TextView
    private lateinit var btnNext: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        etPhone = LoginForms.edit(context, TAG_PHONE, "请输入手机号")
        etPassword = LoginForms.edit(context, TAG_PASSWORD, getString(R.string.please_input_password), password = true)
        etConfirm = LoginForms.edit(context, TAG_CONFIRM, "请再次输入密码", password = true)
        tvTip = LoginForms.tip(context, TAG_TIP)
        btnNext = LoginForms.button(context, TAG_NEXT, "下一步")
        return LoginForms.column(context, LoginForms.title(context, getString(R.string.new_register)), etPhone, etPassword, etConfirm, tvTip, btnNext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnNext.setOnClickListener { next() }
    }

    private fun next() {
        // Only the phone is trimmed. Passwords are passed as typed, so leading or trailing spaces
        // stay part of the password.
        val phone = etPhone.text.toString().trim()
        val password = etPassword.text.toString()
        val wrong = checkRegisterInput(phone, password, etConfirm.text.toString())
        if (wrong != null) {
            tvTip.text = wrong
            return
        }
        tvTip.text = ""
        // RegisterNextFragment looks up these same keys in its arguments.
        startActivity(Intent(mActivity, RegisterNextActivity::class.java)
            .putExtra(DATA_PHONE, phone)
            .putExtra(DATA_PASSWORD, password))
    }

    /**
     * The DATA_ keys are shared with RegisterNextFragment; the TAG_ values are the tags set on
     * this form's views.
     */
    companion object {
        const val DATA_PHONE = "DATA_REGISTER_PHONE"
        const val DATA_PASSWORD = "DATA_REGISTER_PASSWORD"

        const val TAG_PHONE = "register_phone"
        const val TAG_PASSWORD = "register_password"
        const val TAG_CONFIRM = "register_confirm"
        const val TAG_TIP = "register_tip"
        const val TAG_NEXT = "register_next"
    }
}
