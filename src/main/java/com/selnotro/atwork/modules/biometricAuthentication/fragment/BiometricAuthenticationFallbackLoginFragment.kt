/*
 * Verifies the account password as a fallback unlock and then continues to either a given activity
 * or the biometric router's action. onViewCreated runs initUI, registerListener and initData in
 * that order, and refreshUI runs from onActivityCreated and again on each text change, so the
 * login button stays enabled and fully opaque only while the password field is non-empty. Tapping
 * login sends the password and any secure code through auth. Success goes to onUnLockSuccessfully,
 * while a failure may reveal the secure code row, reload its image, toast, or shake the tip. The
 * route class read by initData picks where success leads.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentBiometricAuthenticationFallbackToLoginBinding
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.login.service.STATUS_SECURE_CODE_REQUIRED
import com.selnotro.atwork.modules.login.service.STATUS_WRONG_PASSWORD
import com.selnotro.atwork.modules.login.service.auth
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ViewHelper
import com.w6s.ctxApp

/**
 * Whether the user may leave this screen comes from
 * BiometricAuthenticationRouter.isGestureCodeForbidden, through canBack.
 */
class BiometricAuthenticationFallbackLoginFragment : BackHandledFragment(R.layout.fragment_biometric_authentication_fallback_to_login) {

    /**
     * Bound from the fragment's own view, so it is usable only between view creation and view
     * destruction.
     */
    internal val binding by binding(FragmentBiometricAuthenticationFallbackToLoginBinding::bind)

    private lateinit var tvTitle: TextView
    private lateinit var tvRightest: TextView
    private lateinit var ivBack: ImageView
    private lateinit var animation: Animation

    /**
     * Set only by initData from the arguments; null means success hands off to
     * BiometricAuthenticationRouter instead of starting an activity.
     */
    private var gestureCodeLockRouteClass: Class<*>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
        initData()
    }

    /**
     * onViewCreated does not call refreshUI, so this first call sets the button's starting state;
     * later changes come from the text watcher.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshUI()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)

    }

    /**
     * When gesture code is forbidden, back does nothing and the user stays here; false is returned
     * in both cases.
     */
    override fun onBackPressed(): Boolean {
        if (canBack()) {
            finish()
        }

        return false
    }

    private fun initUI() {
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.text_shake)

        tvTitle.text = getStrings(R.string.valid_password)
        tvRightest.setText(R.string.login_title)
        tvRightest.visibility = View.GONE
        // The back arrow and the logout link are exclusive, so when going back is not allowed,
        // logging out is the only exit shown.
        ivBack.visibility = if (canBack()) View.VISIBLE else View.GONE
        binding.tvLogout.visibility = if (!canBack()) View.VISIBLE else View.GONE
        binding.etLoginInput.setHint(R.string.please_input_password)

        // The underline starts in its unfocused look until the field gains focus.
        ViewHelper.focusOnLine(binding.vLinePwdInput, false)

        binding.tvLoginTip.text = getStrings(R.string.please_input_auth_password, AppUtil.getAppName(ctxApp))
    }

    private fun refreshUI() {
        val drawable =
            SkinThemeResource.getDrawable(binding.tvBtnLogin.context, com.velbevan.workplus.resources.skin.R.color.skin_button_background)
        // mutate keeps the alpha change from affecting other users of the same drawable. For
        // example, an empty field sets alpha 50 of 255, about 20% opacity, and a single typed
        // character restores 255. If the skin returns no drawable, the button's enabled state is
        // left untouched.
        drawable?.mutate()?.let { drawableMutable ->
            if (StringUtils.isEmpty(binding.etLoginInput.text.toString())) {
                binding.tvBtnLogin.isEnabled = false
                drawableMutable.alpha = 50
                binding.tvBtnLogin.background = drawableMutable

            } else {
                binding.tvBtnLogin.isEnabled = true
                drawableMutable.alpha = 255
                binding.tvBtnLogin.background = drawableMutable
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as text
     * appears or disappears.
     */
    private fun onCancelViewFocus(cancelView: ImageView, text: Editable?) {
        if (text != null && text.length > 0) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.INVISIBLE);
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }

        // The clear and show/hide icons appear only while the field has focus and contains text.
        // Losing focus always hides both.
        binding.etLoginInput.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            ViewHelper.focusOnLine(binding.vLinePwdInput, hasFocus);

            if (hasFocus) {
                onCancelViewFocus(binding.ivCancelPwdInput, binding.etLoginInput.text)
                onCancelViewFocus(binding.ivPwdInputShowOrHide, binding.etLoginInput.text)
            } else {
                binding.ivCancelPwdInput.visibility = View.INVISIBLE
                binding.ivPwdInputShowOrHide.visibility = View.INVISIBLE
            }
        }

        binding.tvBtnLogin.setOnClickListener {
            val password = binding.etLoginInput.text.toString()
            val secureCode = binding.etSecureCode.text.toString()

            // The dialog is dismissed in both callbacks, so every outcome of auth closes it.
            val progressDialogHelper = ProgressDialogHelper(activity)
            progressDialogHelper.show()
            auth(mActivity, password, secureCode, object : LoginAsyncNetService.OnAuthListener {
                override fun onAuth(result: Boolean) {
                    progressDialogHelper.dismiss()
                    if (result) {
                        AtworkUtil.hideInput(mActivity, binding.etLoginInput)
                        onUnLockSuccessfully()

                    } else {
                        AtworkToast.showResToast(R.string.account_password_invalid)
                        shakeErrorTxt()
                    }
                }

                override fun networkFail(reason: NetWorkFailReason) {
                    progressDialogHelper.dismiss()

                    // A secure-code demand reveals the row and loads a fresh code image. The next
                    // tap then sends whatever is typed in etSecureCode.
                    if (STATUS_SECURE_CODE_REQUIRED == reason.errorCode) {
                        binding.rlSecureCode.visibility = View.VISIBLE
                        LoginHelper.getSecureCodeRemote(binding.ivLoginSecureCode)

                    } else if (STATUS_WRONG_PASSWORD == reason.errorCode) {
                        // isShown also requires every ancestor to be visible, so the image is
                        // reloaded only when the row is really on screen.
                        if (binding.rlSecureCode.isShown) {
                            LoginHelper.getSecureCodeRemote(binding.ivLoginSecureCode)
                        }

                        toast(R.string.input_password_wrong)

                    } else {
                        // Other errors reload the code image the same way before the shared login
                        // error handling runs.
                        if (binding.rlSecureCode.isShown) {
                            LoginHelper.getSecureCodeRemote(binding.ivLoginSecureCode)
                        }

                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, reason);
                    }
                }
            })
        }

        binding.etLoginInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Each edit re-evaluates the button and clears the previous error tip.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshUI()
                binding.tvTip.text = ""
            }

            // Runs for programmatic changes too, so clearing the field through the cancel icon
            // also hides both icons.
            override fun afterTextChanged(s: Editable) {
                onCancelViewFocus(binding.ivCancelPwdInput, s)
                onCancelViewFocus(binding.ivPwdInputShowOrHide, s)
            }
        })

        // Logging out needs confirmation in a dialog; only the highlighted button runs logout.
        binding.tvLogout.setOnClickListener {
            AtworkAlertDialog(mActivity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.ask_sure_to_log_out)
                .setClickBrightColorListener { logout() }
                .show()
        }

        binding.ivLoginSecureCodeRefresh.setOnClickListener { LoginHelper.getSecureCodeRemote(binding.ivLoginSecureCode) }

        binding.etSecureCode.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            ViewHelper.focusOnLine(binding.vLineSecureCodeInput, hasFocus)
        }

        // The resulting text change disables the login button and hides the icons through the
        // watcher.
        binding.ivCancelPwdInput.setOnClickListener { binding.etLoginInput.setText("") }

        // toggles the password field between hidden and plain text
        binding.ivPwdInputShowOrHide.setOnClickListener {
            // The check is for an exact match with text-plus-password, and any other input type
            // falls into the else branch and becomes hidden. In both branches the cursor is moved
            // back to the end of the text after the input type changes.
            if ((InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) == binding.etLoginInput.inputType) {
                binding.ivPwdInputShowOrHide.setImageResource(R.mipmap.icon_open_eye)
                binding.etLoginInput.inputType = InputType.TYPE_CLASS_TEXT
                binding.etLoginInput.setSelection(binding.etLoginInput.text.length)

            } else {
                binding.ivPwdInputShowOrHide.setImageResource(R.mipmap.icon_close_eye)
                binding.etLoginInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.etLoginInput.setSelection(binding.etLoginInput.text.length)
            }
        }

        if (null != binding.ivPwdGuide) {
            binding.ivPwdGuide.setOnClickListener {
                // Opens the help page in WebViewActivity with sharing turned off.
                val action = WebViewControlAction.newAction()
                    .setUrl("https://www.bing.com")
                    .setNeedShare(false)
                startActivity(WebViewActivity.getIntent(mActivity, action))
            }
        }
    }

    private fun logout() {
        LoginHelper.logout(mActivity)
    }

    internal fun shakeErrorTxt() {
        // Shakes the tip view. Its text is cleared on each edit and on success.
        binding.tvTip.startAnimation(animation)
    }

    private fun initData() {
        // Reads the destination activity class. Without this argument, the field stays null.
        arguments?.getSerializable("action_route_class")?.let {
            gestureCodeLockRouteClass = it as Class<*>
        }
    }

    /**
     * Returns at once if the fragment is no longer attached to an activity.
     */
    internal fun onUnLockSuccessfully() {
        val context = activity ?: return
        BaseActivity.triggerFinishChain("TAG_BIO_AUTH_ACTION", -1)
        CommonShareInfo.setKeyHomeBtnStatusForGesture(ctxApp, false);

        binding.tvTip.text = ""

        // In route mode, the given class is started. For GestureCodeInputActivity, MODE_SET is
        // added so that screen opens in its setting mode, and the host slides out to the left and
        // finishes.
        if (isGestureCodeLockRouteMode()) {
            val intent = Intent(context, gestureCodeLockRouteClass)

            if (GestureCodeInputActivity::class.java == gestureCodeLockRouteClass) {
                intent.putExtra("DATA_MODE", GestureCodeInputActivity.MODE_SET)
            }

            startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            context.finish()

        } else {
            // Otherwise, the router is cleared with the current time in milliseconds before its
            // action runs, and the host finishes.
            BiometricAuthenticationRouter.clear(System.currentTimeMillis())
            BiometricAuthenticationRouter.action(context)
            context.finish()
        }
    }

    private fun isGestureCodeLockRouteMode() = null != gestureCodeLockRouteClass

    /**
     * True unless the router reports that gesture code is forbidden.
     */
    private fun canBack(): Boolean {
        return !BiometricAuthenticationRouter.isGestureCodeForbidden()
    }

}
