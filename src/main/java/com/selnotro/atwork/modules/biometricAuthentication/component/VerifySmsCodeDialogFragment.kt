/*
 * Runs an SMS verification dialog. Tapping send fetches a ticket and nonce, requests a code with
 * them, and stores the returned PhonePinResult. Once all digits are typed into VerifyCodeEditText,
 * they are checked together with that pin. A one-thread scheduler drives a 60-second lock on the
 * send button, and each tick is posted back to the button so timeLeft and the views change only on
 * its thread. A successful check stores the current time as both multi-auth periods, closes the
 * dialog and notifies MultiFactorAuthManager. onDestroy cancels the tick and shuts the scheduler
 * down, and startTimeCountDown checks for that before scheduling.
 */
package com.selnotro.atwork.modules.biometricAuthentication.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.TicketNonceRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResult
import com.selnotro.atwork.api.sdk.auth.model.SecretTicketResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.component.VerifyCodeEditText
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.auth.service.queryUserAuth
import com.selnotro.atwork.modules.auth.service.securityCode
import com.selnotro.atwork.modules.auth.service.verifySecurityCode
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class VerifySmsCodeDialogFragment : DialogFragment() {

    private lateinit var verifyCode: VerifyCodeEditText
    private lateinit var tvSendSecureCode: TextView
    /**
     * Created with the fragment instance; once onDestroy shuts it down it cannot schedule again.
     */
    private val timeCountDownService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    /**
     * Kept so both the final tick and onDestroy can cancel the repeating task.
     */
    private var timeCountDownScheduledFuture: ScheduledFuture<*>? = null

    var progressDialogHelper: ProgressDialogHelper? = null
        private set

    /**
     * Seconds left on the send-button lock; 0 means no countdown is running.
     */
    private var timeLeft = 0

    /**
     * Set by sendSecurityCode; its pin goes back to the server together with the typed code in
     * onInputCompleted.
     */
    var phonePinResult: PhonePinResult? = null

    var ipWayAuth = false

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroy() {
        // Cancelling the future and shutting the scheduler down stops further ticks from being
        // scheduled against this fragment's views.
        timeCountDownScheduledFuture?.cancel(true)
        timeCountDownScheduledFuture = null
        timeCountDownService.shutdownNow()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.view_verify_code_edit, container)
        findView(v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset so a new view starts with no countdown shown.
        timeLeft = 0
        progressDialogHelper = ProgressDialogHelper(activity)

        verifyCode.postDelayed({
            AtworkUtil.showInput(activity, verifyCode)
        }, 1000)

        registerListener()
    }

    /**
     * Must run before registerListener, because both lateinit views are assigned here and used
     * there.
     */
    fun findView(view: View) {
        verifyCode = view.findViewById(R.id.verify_code)
        tvSendSecureCode = view.findViewById(R.id.tv_send_secure_code)
    }

    fun registerListener() {
        tvSendSecureCode.setOnClickListener { getSecurityCode() }
        verifyCode.setOnVerifyCodeChangedListener(object : VerifyCodeEditText.OnVerifyCodeChangedListener {

            override fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d("test", "onVerCodeChanged -> start:$start; before:$before; count:$count")
            }

            // The code is read from the view's text, not from s, and trimmed. If no send has
            // succeeded yet, phonePinResult is null and an empty pin is sent instead.
            override fun onInputCompleted(s: CharSequence) {
                Log.d("test", "onInputCompleted")
                val code = verifyCode.text.toString().trim()
                val verifyRequest = VerifySecurityCodeRequest(code, phonePinResult?.pin ?: "")
                verifySecurityCode(ctxApp, verifyRequest, object : BaseNetWorkListener<VerifySecurityCodeResult> {

                    override fun onSuccess(t: VerifySecurityCodeResult?) {
                        // Both periods get the same current time before the dialog closes and
                        // MultiFactorAuthManager is told.
                        PersonalShareInfo.getInstance().setMultiAuthIpPeriod(context, System.currentTimeMillis())
                        PersonalShareInfo.getInstance().setMultiAuthPeriod(context, System.currentTimeMillis())

                        dismiss()
                        MultiFactorAuthManager.setMultiAuth()
                    }

                    // A failed check only shows the error and leaves the dialog open for another
                    // attempt.
                    override fun networkFail(reason: NetWorkFailReason?) {
                        AtworkToast.showToast(reason?.errorMsg)
                    }
                })

            }
        })
    }

    /**
     * Second step of getSecurityCode: exchanges the ticket and nonce for a PhonePinResult. Either
     * outcome closes the progress dialog that getSecurityCode opened.
     */
    private fun sendSecurityCode(ticket: String, nonce: String) {
        securityCode(ctxApp, TicketNonceRequest(ticket, nonce), object : BaseNetWorkListener<PhonePinResult> {
            override fun onSuccess(t: PhonePinResult?) {
                phonePinResult = t
                progressDialogHelper?.dismiss()
            }

            override fun networkFail(reason: NetWorkFailReason?) {
                progressDialogHelper?.dismiss()
                AtworkToast.showToast(reason?.errorMsg)
            }
        })
    }

    private fun startTimeCountDown() {
        // An answer that arrives after the dialog is destroyed starts no countdown.
        if (timeCountDownService.isShutdown) return
        // Example: the first tick fires 1000 ms after scheduling and shows 59s. The sixtieth tick,
        // 60 seconds in, reaches 0, restores the re-send label and full alpha, re-enables the
        // button and cancels the task.
        timeLeft = 60
        tvSendSecureCode.text = timeLeft.toString() + "s"
        tvSendSecureCode.alpha = 0.5f
        tvSendSecureCode.isEnabled = false
        timeCountDownScheduledFuture = timeCountDownService.scheduleAtFixedRate({
            // Ticks run on the scheduler thread, so each one posts to the button to change
            // timeLeft and the views on the button's thread.
            tvSendSecureCode.post {
                timeLeft--
                tvSendSecureCode.text = timeLeft.toString() + "s"
                if (timeLeft == 0) {
                    tvSendSecureCode.setText(R.string.re_send_secure_code)
                    tvSendSecureCode.alpha = 1f
                    tvSendSecureCode.isEnabled = true
                    timeCountDownScheduledFuture?.cancel(true)
                    timeCountDownScheduledFuture = null
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS)
    }

    /**
     * Entry point of the send flow: shows progress, asks queryUserAuth for a ticket, and starts
     * the countdown only on success. A failed lookup therefore leaves the button usable at once. A
     * null success result still starts the countdown, but no code request follows and only the
     * progress dialog closes.
     */
    private fun getSecurityCode() {
        progressDialogHelper?.show()
        queryUserAuth(ctxApp, object : BaseNetWorkListener<SecretTicketResult> {

            override fun onSuccess(t: SecretTicketResult?) {
                startTimeCountDown()
                if (t != null) {
                    sendSecurityCode(t.ticket, t.nonce)
                } else {
                    progressDialogHelper?.dismiss()

                }

            }

            override fun networkFail(reason: NetWorkFailReason?) {
                progressDialogHelper?.dismiss()
                // 211106: daily sms limit reached
                if (reason != null && reason.errorCode == 211106) {
                    AtworkToast.showToast(resources.getString(R.string.sms_up_to_reached))
                } else {
                    AtworkToast.showToast(reason?.errorMsg)
                }
            }
        })
    }


}
