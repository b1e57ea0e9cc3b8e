/*
 * Builds the password login form entirely in code and drives it through loginSuspend. login()
 * checks for an account and a password, includes the secure code only while its row is visible,
 * and runs the request with a progress dialog and the button disabled. The LoginResult decides the
 * next step: Success opens the main screen in a cleared task, and Interrupted leaves the form as
 * it is. Failed is sorted by error code in onLoginFailed. Once shown, the secure-code row stays
 * visible across later attempts, since nothing here hides it again.
 */
package com.selnotro.atwork.modules.login.fragment

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.login.activity.RegisterActivity
import com.selnotro.atwork.modules.login.service.LoginResult
import com.selnotro.atwork.modules.login.service.STATUS_SECURE_CODE_REQUIRED
import com.selnotro.atwork.modules.login.service.STATUS_WRONG_PASSWORD
import com.selnotro.atwork.modules.login.service.loginSuspend
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.launch

/**
 * Login with account and password. A wrong account or password shows "密码错误" under the form
 * (and as a toast); after too many, the server asks for the secure code, whose row then shows.
 * A successful login opens the main screen alone.
 */
class SzientPwdLoginFragment : BackHandledFragment() {

    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var llSecureCode: LinearLayout
    private lateinit var etSecureCode: EditText
    private lateinit var ivSecureCode: ImageView
    private lateinit var tvTip: TextView
    private lateinit var btnLogin: Button
    private lateinit var tvRegister: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 24 dp in pixels. It is the form padding, and multiples of it size the secure-code image.
        val padding = (24 * context.resources.displayMetrics.density).toInt()

        val title = TextView(context).apply {
            tag = TAG_TITLE
            text = getString(R.string.login_title)
            textSize = 22f
            setPadding(0, padding, 0, padding)
        }
        etUsername = EditText(context).apply {
            tag = TAG_USERNAME
            hint = "请输入账号"
            inputType = InputType.TYPE_CLASS_TEXT
            setSingleLine()
        }
        etPassword = EditText(context).apply {
            tag = TAG_PASSWORD
            setHint(R.string.please_input_password)
            setSingleLine()
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        etSecureCode = EditText(context).apply {
            tag = TAG_SECURE_CODE
            hint = "请输入验证码"
            setSingleLine()
        }
        ivSecureCode = ImageView(context).apply {
            // Tapping the image asks LoginHelper to load a fresh secure code into it.
            setOnClickListener { LoginHelper.getSecureCodeRemote(this) }
        }
        llSecureCode = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Hidden at first; onLoginFailed shows it when the server asks for a secure code.
            visibility = View.GONE
            // The code field takes the remaining width through weight 1. The image is fixed at 4
            // by 2 units of the 24 dp padding, e.g. 264 x 132 px at density 2.75.
            addView(etSecureCode, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(ivSecureCode, LinearLayout.LayoutParams(padding * 4, padding * 2))
        }
        tvTip = TextView(context).apply {
            tag = TAG_TIP
            setTextColor(0xFFE54545.toInt())
        }
        btnLogin = Button(context).apply {
            tag = TAG_LOGIN
            setText(R.string.login_title)
        }

        tvRegister = TextView(context).apply {
            tag = TAG_REGISTER
            setText(R.string.new_register)
            setPadding(0, padding, 0, 0)
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            // A lambda, so each child gets its own LayoutParams object.
            val matchWidth = { LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
            addView(title, matchWidth())
            addView(etUsername, matchWidth())
            addView(etPassword, matchWidth())
            addView(llSecureCode, matchWidth())
            addView(tvTip, matchWidth())
            addView(btnLogin, matchWidth())
            addView(tvRegister, matchWidth())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A DATA_USERNAME argument, when given, wins over the user-name input stored in
        // LoginUserInfo. The arguments are the launching intent's extras, as set by
        // SzientPwdLoginActivity.
        val preInput = arguments?.getString(BasicLoginActivity.DATA_USERNAME)
            ?: LoginUserInfo.getInstance().getLoginUserUserNameInput(requireContext())
        etUsername.setText(preInput)

        btnLogin.setOnClickListener { login() }
        tvRegister.setOnClickListener { startActivity(android.content.Intent(mActivity, RegisterActivity::class.java)) }
    }

    private fun login() {
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString()
        // Checks run in order, so only the first missing field's tip is shown.
        if (username.isEmpty()) {
            tvTip.text = "请输入账号"
            return
        }
        if (password.isEmpty()) {
            tvTip.setText(R.string.please_input_password)
            return
        }
        tvTip.text = ""
        // Null while the row is hidden, so a secure code is sent only after the server has asked
        // for one. An empty but visible field gives an empty string.
        val secureCode = etSecureCode.text.toString().trim().takeIf { llSecureCode.visibility == View.VISIBLE }

        val progressDialogHelper = ProgressDialogHelper(mActivity)
        progressDialogHelper.show()
        btnLogin.isEnabled = false

        // Runs in the view lifecycle scope. The dialog is dismissed in finally, so it closes even
        // on an exception or cancellation.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                loginSuspend(mActivity, username, password, secureCode)
            } finally {
                progressDialogHelper.dismiss()
            }
            // Re-enabled after every returned result, including Success, before the screen
            // finishes.
            btnLogin.isEnabled = true

            when (result) {
                is LoginResult.Success -> {
                    // NEW_TASK together with CLEAR_TASK leaves the main screen as the only
                    // activity, so back cannot return to the login screens.
                    startActivity(MainActivity.getMainActivityIntent(mActivity, true).addFlags(CLEAR_TASK_FLAGS))
                    finish()
                }

                is LoginResult.Interrupted -> Unit

                is LoginResult.Failed -> onLoginFailed(result)
            }
        }
    }

    /**
     * On a wrong password, the secure-code image is refreshed if its row is showing, and the
     * wrong-password text appears both in the tip and as a toast. When a secure code is required,
     * the row is shown, a code is loaded and the server's message appears in the tip. Any other
     * code shows its message and is also passed to ErrorHandleUtil under the Login module.
     */
    private fun onLoginFailed(result: LoginResult.Failed) {
        when (result.reason.errorCode) {
            STATUS_WRONG_PASSWORD -> {
                if (llSecureCode.visibility == View.VISIBLE) {
                    LoginHelper.getSecureCodeRemote(ivSecureCode)
                }
                tvTip.setText(R.string.input_password_wrong)
                toast(R.string.input_password_wrong)
            }

            STATUS_SECURE_CODE_REQUIRED -> {
                llSecureCode.visibility = View.VISIBLE
                LoginHelper.getSecureCodeRemote(ivSecureCode)
                tvTip.text = result.reason.errorMsg
            }

            else -> {
                tvTip.text = result.reason.errorMsg
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, result.reason)
            }
        }
    }

    companion object {
        const val TAG_TITLE = "login_title"
        const val TAG_USERNAME = "login_username"
        const val TAG_PASSWORD = "login_password"
        const val TAG_SECURE_CODE = "login_secure_code"
        const val TAG_TIP = "login_tip"
        const val TAG_LOGIN = "login_button"
        const val TAG_REGISTER = "login_register"

        /**
         * The same flags as LoginForms.mainScreen, used for the main-screen intent after a
         * successful login.
         */
        private const val CLEAR_TASK_FLAGS = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
    }
}
