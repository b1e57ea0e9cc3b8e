/*
 * Binds a phone number to the signed-in user, with an optional SMS code as proof. The user picks a
 * country code through MobileAreaCodeActivity and types a number. When
 * MultiFactorAuthManager.phoneAutoBind() is false, they must first request a code:
 * sendSecurityCode calls preBindPhone, keeps the returned pin in phonePinResult and starts a
 * 60-second resend countdown on a single-thread scheduler. If the server answers 202513, a captcha
 * dialog is put in front of later requests. The save button sends bindPhone with the phone, nation
 * and, in code mode, the code and pin; on success it records auth timestamps, broadcasts the new
 * phone, updates the stored user and finishes.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindPhoneRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.databinding.FragmentBindPhoneBinding
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.auth.service.bindPhone
import com.selnotro.atwork.modules.auth.service.preBindPhone
import com.selnotro.atwork.modules.biometricAuthentication.component.MultiFactorAuthPopDialog
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.mobileAreaCodeSelector.activity.MobileAreaCodeActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.db.service.repository.UserRepository
import com.w6s.ctxApp

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class BindPhoneFragment: BackHandledFragment(R.layout.fragment_bind_phone) {

    /**
     * A single thread drives the countdown ticks. onDestroy shuts it down, and startTimeCountDown
     * checks isShutdown so a late server answer does not schedule a task on a dead executor.
     */
    private val timeCountDownService = Executors.newScheduledThreadPool(1)
    /**
     * Non-null exactly while a countdown is running; isSecureCodeResendTimeCountDowning uses it as
     * the "counting" flag.
     */
    private var timeCountDownScheduledFuture: ScheduledFuture<*>? = null
    /**
     * Seconds left before a new code may be requested. It is only changed inside blocks posted to
     * the button's view.
     */
    private var timeLeft: Int = 0
    var progressDialogHelper: ProgressDialogHelper? = null
        private set
    /**
     * Set as soon as a send is attempted, even if that request later fails. In code mode, the save
     * click is refused until it is set.
     */
    private var hadClickSendSecurityCode = false
    /**
     * Assigned only when the server asks for a captcha (202513); being lateinit, reading it before
     * that throws.
     */
    lateinit var mDialog: Dialog
    /**
     * Holds the pin from preBindPhone, which the bind request sends back together with the typed
     * code.
     */
    var phonePinResult: PhonePinResult? = null
    private var hideBackBtn = false
    /**
     * Country code without the plus sign. It defaults to "86" and is replaced by the value picked
     * in MobileAreaCodeActivity.
     */
    private var mPhoneNation = "86"
    /**
     * Becomes true after the first 202513 answer and is never reset, so every later send click
     * goes through the captcha dialog.
     */
    private var mNeedCaptcha = false

    private val binding: FragmentBindPhoneBinding by binding(FragmentBindPhoneBinding::bind)

    companion object {
    }

    /**
     * Inflates the same layout that is passed to the constructor; the binding delegate wraps this
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bind_phone, container, false)
    }

    /**
     * initData runs before the listeners are attached, so the save button starts in the state that
     * matches the empty fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()

        initData()

        registerListener()
    }

    /**
     * Cancels the running tick and stops the executor so no more updates are posted to views of a
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeCountDownScheduledFuture?.cancel(true)
        timeCountDownScheduledFuture = null
        timeCountDownService.shutdownNow()
    }

    private fun initUI() {
        binding.titleBindPhone.titleBarCommonTitle.text = getStrings(R.string.personal_info_mobile)
        binding.titleBindPhone.titleBarCommonRightText.text = getString(R.string.save)
        binding.titleBindPhone.titleBarCommonRightText.visibility = View.VISIBLE
    }

    private fun initData() {
        // In auto-bind mode the code row is hidden and no SMS step is required.
        binding.llCode.visibility = if (MultiFactorAuthManager.phoneAutoBind()) View.GONE else View.VISIBLE

        // The fragment must be created with an arguments bundle, or the !! throws; a missing key
        // defaults to false.
        hideBackBtn = arguments?.getBoolean("HIDE_BACK_BUTTON", false)!!
        binding.titleBindPhone.titleBarCommonBack.visibility = if (hideBackBtn) View.GONE else View.VISIBLE

        progressDialogHelper = ProgressDialogHelper(activity)

        updateRightTextUI()
    }

    /**
     * When the back button is hidden, this returns false without calling the base handler.
     */
    override fun onBackPressed(): Boolean {
        return if (hideBackBtn) {
            false
        }else {
            super.onBackPressed()
        }
    }

    private fun registerListener() {
        binding.titleBindPhone.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        // Each edit of the phone field re-evaluates the save button. In code mode it also
        // re-evaluates the send-code button, which may stay disabled during a countdown.
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                updateRightTextUI()
                if (!MultiFactorAuthManager.phoneAutoBind() && sequence != null) {
                    refreshSendSecureCodeBtnStatus()
                }
            }

            override fun afterTextChanged(p0: Editable?) {}

        })

        // The code field only affects whether saving is allowed.
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                updateRightTextUI()
            }

            override fun afterTextChanged(p0: Editable?) {}

        })


        binding.tvSendSecureCode.setOnClickListener {

            // Checks the number against the selected nation before any network call is made.
            if (!MultiFactorAuthManager.isLegalPhone(binding.etPhone.text.toString().trim(), mPhoneNation)) {
                AtworkToast.showToast(getString(R.string.please_input_correct_phone))
                return@setOnClickListener
            }

            // Once a captcha has been demanded, the dialog collects it and passes it to
            // sendSecurityCode. Otherwise an empty captcha is sent, which sendSecurityCode leaves
            // off the request.
            if (mNeedCaptcha) {
                //弹出滑动 短信验证码输入框
                MultiFactorAuthPopDialog.getSmsCodeWithCaptchaDialog(mActivity) {
                    sendSecurityCode(it)
                }
                return@setOnClickListener
            } else {
                sendSecurityCode("")
                return@setOnClickListener
            }
        }

        binding.titleBindPhone.titleBarCommonRightText.setOnClickListener {

            // In code mode, saving needs a prior send attempt as well as the non-empty fields that
            // updateRightTextUI already requires.
            if (!MultiFactorAuthManager.phoneAutoBind() && !hadClickSendSecurityCode) { //强制使用验证码时需要先点击发送验证码
                AtworkToast.showToast(resources.getString(R.string.please_get_sms_code_first))
                return@setOnClickListener
            }

            BindPhoneRequest().apply {
                phone = binding.etPhone.text.toString().trim()
                phoneNation = mPhoneNation
                // Code and pin are set only in code mode. If no pre-bind result has arrived yet,
                // the pin falls back to an empty string.
                if (!MultiFactorAuthManager.phoneAutoBind()) {
                    code = binding.etCode.text.toString().trim()
                    pin = phonePinResult?.pin ?: ""
                }
                bindPhone(mActivity, this, object : BaseNetWorkListener<BasicResponseJSON> {
                    override fun onSuccess(basicResponseJSON: BasicResponseJSON) {
                        // Both multi-factor periods are stamped with the same current time at the
                        // moment of binding.
                        PersonalShareInfo.getInstance().setMultiAuthIpPeriod(context, System.currentTimeMillis())
                        PersonalShareInfo.getInstance().setMultiAuthPeriod(context, System.currentTimeMillis())
                        MultiFactorAuthManager.setMultiAuth() //用户设置多因子认证
                        AtworkToast.showToast(resources.getString(R.string.save_success))
                        // Tells listeners in the app that binding succeeded, carrying the phone
                        // that was sent.
                        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("ACTION_SUCCESS_BIND_PHONE").putExtra("DATA_SUCCESS_BIND_PHONE", phone))

                        //多设备关闭多因子认证弹框
                        if (MultiFactorAuthManager.alertDialog != null && MultiFactorAuthManager.alertDialog!!.isShowing) {
                            MultiFactorAuthManager.alertDialog!!.dismiss()
                        }

                        // Refreshes the login user so the stored record gets the new phone. The
                        // screen finishes whether this lookup succeeds or fails.
                        ApplicationHelper.getLoginUser(object: UserAsyncNetService.OnQueryUserListener{
                            override fun networkFail(reason: NetWorkFailReason?) {
                                finish()
                            }

                            override fun onSuccess(user: User) {
                                // this@apply is the BindPhoneRequest, so the phone saved is the
                                // one actually bound, not whatever the field holds now.
                                user.mPhone = this@apply.phone
                                UserRepository.getInstance().insertUser(user)

                                finish()
                            }
                        })
                    }

                    override fun networkFail(reason: NetWorkFailReason?) {
                        // Both codes show the same "incorrect or invalid code" message; any other
                        // failure shows the server's own message.
                        if (reason?.errorCode == 202521 || reason?.errorCode == 100100) {
                            AtworkToast.showToast(resources.getString(R.string.verification_code_incorrect_or_invalid))
                        } else {
                            AtworkToast.showToast(reason?.errorMsg)
                        }
                    }
                })
            }
        }

        binding.tvNum.setOnClickListener {
            selectPhoneNation()
        }

        binding.ivNumDown.setOnClickListener {
            selectPhoneNation()
        }
    }

    /**
     * Requests an SMS code for the current phone and nation, adding the captcha only when it is
     * non-empty. The progress dialog is dismissed on both success and failure.
     */
    fun sendSecurityCode(captcha: String) {
        hadClickSendSecurityCode = true
        progressDialogHelper?.show()
        PreBindPhoneRequest().apply {
            phone = binding.etPhone.text.toString().trim()
            phoneNation = mPhoneNation
            if (captcha.isNotEmpty()) {
                this.captcha = captcha
            }
            preBindPhone(mActivity, this, object : BaseNetWorkListener<PhonePinResult> {
                override fun onSuccess(result: PhonePinResult) {
                    progressDialogHelper?.dismiss()
                    phonePinResult = result
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button usable.
                    startTimeCountDown()
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    progressDialogHelper?.dismiss()
                    when (reason?.errorCode) {
                        202513 -> {
                            // From now on, send clicks open the captcha dialog first. The dialog
                            // shown here retries through this same method with the entered
                            // captcha.
                            mNeedCaptcha = true
                            //弹出滑动短信验证
                            mDialog = MultiFactorAuthPopDialog.getSmsCodeWithCaptchaDialog(mActivity) {
                                sendSecurityCode(it)
                            }
                        }
                        //短信多因子超过操作次数
                        211106 -> AtworkToast.showToast(resources.getString(R.string.sms_up_to_reached))
                        //图形验证码未通过
                        211002 -> AtworkToast.showToast(resources.getString(R.string.grapha_verification_code_incorrect_or_invalid))
                        else -> AtworkToast.showToast(reason?.errorMsg)
                    }
                }
            })
        }

    }

    /**
     * Save is enabled only when the phone is non-empty and, in code mode, the code is also
     * non-empty; disabled state is shown at half opacity.
     */
    private fun updateRightTextUI() {
        if (MultiFactorAuthManager.phoneAutoBind()) {
            if (binding.etPhone.text.toString().trim().isEmpty()) {
                binding.titleBindPhone.titleBarCommonRightText.isEnabled = false
                binding.titleBindPhone.titleBarCommonRightText.alpha = 0.5f
            }else {
                binding.titleBindPhone.titleBarCommonRightText.isEnabled = true
                binding.titleBindPhone.titleBarCommonRightText.alpha = 1f
            }
        }else {
            if (binding.etPhone.text.toString().trim().isEmpty() || binding.etCode.text.toString().trim().isEmpty()) {
                binding.titleBindPhone.titleBarCommonRightText.isEnabled = false
                binding.titleBindPhone.titleBarCommonRightText.alpha = 0.5f
            }else {
                binding.titleBindPhone.titleBarCommonRightText.isEnabled = true
                binding.titleBindPhone.titleBarCommonRightText.alpha = 1f
            }
        }
    }

    /**
     * Starts a 60-second lock on the send-code button. Ticks come every 1000 ms after an initial
     * 1000 ms delay, and each is posted to the button's view so counter and text change on the UI
     * thread.
     */
    internal fun startTimeCountDown() {
        // An answer that arrives after the screen is destroyed starts no countdown.
        if (timeCountDownService.isShutdown) return
        timeLeft = 60
        binding.tvSendSecureCode.text = "${timeLeft}s"
        binding.tvSendSecureCode.alpha = 0.5f
        binding.tvSendSecureCode.isEnabled = false
        timeCountDownScheduledFuture = timeCountDownService.scheduleAtFixedRate(
            {
                binding.tvSendSecureCode.post {
                    binding.tvSendSecureCode?.apply {
                        timeLeft--
                        binding.tvSendSecureCode.text = "${timeLeft}s"
                        // Example: the first tick shows "59s", and the sixtieth reaches 0,
                        // replaces the text with the resend label, re-enables the button and ends
                        // the countdown.
                        if (timeLeft == 0) {
                            binding.tvSendSecureCode.setText(R.string.re_send_secure_code)
                            binding.tvSendSecureCode.alpha = 1f
                            binding.tvSendSecureCode.isEnabled = true

                            // Clearing the future ends the "counting" state, so
                            // refreshSendSecureCodeBtnStatus will again enable the button from the
                            // phone field.
                            timeCountDownScheduledFuture?.cancel(true)
                            timeCountDownScheduledFuture = null

                        }
                    }
                }
            },
            1000,
            1000,
            TimeUnit.MILLISECONDS
        )
    }

    private fun isSecureCodeResendTimeCountDowning(): Boolean {
        return timeCountDownScheduledFuture != null
    }

    /**
     * During a countdown the button stays disabled whatever is typed. Otherwise it is enabled
     * exactly when the trimmed phone is non-empty.
     */
    private fun refreshSendSecureCodeBtnStatus() {
        binding.apply {
            if (isSecureCodeResendTimeCountDowning()) {
                tvSendSecureCode.alpha = 0.5f
                tvSendSecureCode.isEnabled = false
            } else {
                if (etPhone.text.toString().trim().isEmpty()) {
                    tvSendSecureCode.alpha = 0.5f
                    tvSendSecureCode.isEnabled = false
                } else {
                    tvSendSecureCode.alpha = 1f
                    tvSendSecureCode.isEnabled = true
                }
            }
        }
    }

    private fun selectPhoneNation() {
        // Request code 1 is the value onActivityResult matches to read the chosen nation.
        startActivityForResult(MobileAreaCodeActivity.getIntent(requireContext()), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val mobileCodeData : PhoneNations? = data?.getParcelableExtra("SELECT_MOBILE_CODE_DATA")
            // A RESULT_OK answer is expected to carry the parcelable extra; without it the !!
            // throws. The label shows the nation with a leading "+", e.g. "+86".
            mPhoneNation = mobileCodeData!!.nation
            binding.tvNum.text = "+$mPhoneNation"
        }
    }
}
