/*
 * Builds and shows a centered dialog with an image view, a text field and a send button, and
 * returns it to the caller already visible. The image view is filled through LoginHelper when the
 * dialog opens and again on every tap. The send button's state follows the field's trimmed
 * content. Tapping send hands the trimmed text to the caller's block and then dismisses the
 * dialog. The cancel icon only dismisses, without calling block.
 */
package com.selnotro.atwork.modules.biometricAuthentication.component

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.login.util.LoginHelper

object MultiFactorAuthPopDialog {

    /**
     * The dialog is shown before its views are wired, so callers must not call show again; they
     * get the dialog only to keep or dismiss it.
     */
    fun getSmsCodeWithCaptchaDialog(context: Context, block: (String) -> Unit): Dialog {
        val dialog = Dialog(context, com.velbevan.workplus.ui.component.R.style.DialogTheme)

        val root = LayoutInflater.from(context).inflate(R.layout.popup_multi_factor_auth, null)
        dialog.setContentView(root)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        // Width matches the parent and height wraps the content; if the dialog has no window, the
        // safe calls skip gravity, animation and layout.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        dialog.show()

        val ivCancel = root.findViewById<ImageView>(R.id.iv_cancel)
        ivCancel.setOnClickListener {
            dialog.dismiss()
        }

        val ivSendSecureCode = root.findViewById<TextView>(R.id.iv_send_sms)

        val secureCodeDStr = root.findViewById<EditText>(R.id.et_secure_code)

        val ivSecureCode = root.findViewById<ImageView>(R.id.iv_secure_code)
        LoginHelper.getSecureCodeRemote(ivSecureCode, 6)

        // the send button is only enabled while a captcha has been typed in
        secureCodeDStr.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                s ?: return

                // Whitespace-only input counts as empty: "  " disables the button with the empty
                // background, while " 12 " enables it with the primary-skin background.
                if (s.toString().trim().isEmpty()) {
                    ivSendSecureCode.isEnabled = false
                    ivSendSecureCode.setBackgroundResource(R.drawable.shape_login_rect_input_nothing)
                } else {
                    ivSendSecureCode.isEnabled = true
                    ivSendSecureCode.setBackgroundResource(com.velbevan.workplus.resources.skin.R.drawable.skin_shape_primary_shape_login_rect_input_something)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        ivSendSecureCode.setOnClickListener {
            // Trimming here matches the emptiness check in afterTextChanged, so block receives the
            // same text that enabled the button.
            block.invoke(secureCodeDStr.text.toString().trim())
            dialog.dismiss()
        }

        // A tap repeats the same LoginHelper call made on open, replacing what the image view
        // shows.
        ivSecureCode.setOnClickListener {
            LoginHelper.getSecureCodeRemote(ivSecureCode, 6)
        }

        return dialog
    }
}
