/*
 * A non-cancelable dialog that collects a password and passes it, together with its error-tip and
 * secure-code views, to a caller-supplied listener. initView looks up every view once, and
 * registerListener then wires the click and text handlers. The dialog itself only rejects empty
 * input. Checking the password, showing the error tip and handling the secure-code views are all
 * left to the listener, which receives the live views. Any edit to the password hides the error
 * tip again.
 */
package com.selnotro.atwork.modules.chat.component

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R

class TfaLoginPwdConfirmDialog : DialogFragment() {

    private lateinit var etPwd: EditText
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var ivPwdShowOrHide: ImageView
    private lateinit var tvErrorTip:TextView
    private var listener: ConfirmListener? = null

    private lateinit var mSecureCodeLayout: RelativeLayout

    private lateinit var mIvSecureCodeRefresh: ImageView
    private lateinit var mIvSecureCode: ImageView
    private lateinit var mEtSecureCode: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, layout params declared on the root of the XML layout are not
        // applied.
        val view = inflater.inflate(R.layout.dialog_login_read_tfa, null)
        initView(view)
        // Back presses and outside taps do not close the dialog, so it closes only through the
        // cancel button or through code such as the listener.
        isCancelable = false
        // Must run after initView, because these handlers read lateinit fields that would
        // otherwise throw when accessed.
        registerListener()
        return view
    }

    private fun initView(view: View) {
        etPwd = view.findViewById(R.id.et_pwd)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        ivPwdShowOrHide = view.findViewById(R.id.iv_pwd_show_or_hide)
        tvErrorTip = view.findViewById(R.id.tv_error_tip)
        mSecureCodeLayout = view.findViewById(com.selnotro.atwork.R.id.secure_code_layout)
        mIvSecureCodeRefresh = view.findViewById(com.selnotro.atwork.R.id.iv_login_secure_code_refresh)
        mIvSecureCode = view.findViewById(com.selnotro.atwork.R.id.iv_login_secure_code)
        mEtSecureCode = view.findViewById(com.selnotro.atwork.R.id.et_login_secure_code)
    }

    fun registerListener() {
        tvCancel.setOnClickListener { dismiss() }
        tvConfirm.setOnClickListener {
            etPwd.text.toString().trim().let {
                // The trimmed value is what gets sent, so whitespace-only input such as "  "
                // becomes empty and the tap is ignored.
                if (it.isEmpty()) return@setOnClickListener
                // If setConfirmListener was never called, the tap does nothing.
                listener?.confirm(it,tvErrorTip, mSecureCodeLayout, mIvSecureCodeRefresh, mIvSecureCode, mEtSecureCode)
            }
        }
        ivPwdShowOrHide.setOnClickListener {
            // 129 = TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, i.e. the password is currently hidden
            if (129 == etPwd.inputType) {
                ivPwdShowOrHide.setImageResource(R.mipmap.icon_open_eye)
                // The input type becomes 1, which no longer matches 129, so the next tap takes the
                // else branch and hides the text again.
                etPwd.inputType = InputType.TYPE_CLASS_TEXT
                // Changing inputType can change the typeface, so the app typeface is applied again
                // after each switch.
                etPwd.setAppTypeFace()
            } else {
                ivPwdShowOrHide.setImageResource(R.mipmap.icon_close_eye)
                etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                etPwd.setAppTypeFace()
            }
            // Keeps the cursor at the end of the text after the input type changes.
            etPwd.setSelection(etPwd.text.length)
        }
        etPwd.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                tvErrorTip.visibility=View.GONE
            }
        })
    }

    /**
     * Replaces any earlier listener, so only one listener is kept.
     */
    fun setConfirmListener(listener: ConfirmListener) {
        this.listener = listener
    }

    interface ConfirmListener {
        fun confirm(pwd: String, tvErrorTip: TextView, rlSecureCodeLayout: RelativeLayout, ivSecureCodeRefresh: ImageView, ivSecureCode: ImageView, etSecureCode: EditText)
    }
}
