/*
 * Sets or checks a numeric lock code for the logged-in user. In set mode the first accepted entry
 * is held in firstInput, and a matching second entry stores a keyed digest in a private
 * preferences file and turns the lock setting on. In verify mode an entry passes only when its
 * digest equals the stored one, after which the biometric router is cleared and run and the screen
 * closes. Both the storage key and the digest key come from the login user id, so each user's code
 * is stored and checked separately.
 */
package com.selnotro.atwork.modules.gesturecode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.encryption.sha.SHA
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.support.BaseActivity

/**
 * The lock code: [MODE_SET] (DATA_MODE 0) sets a new code, typed twice, and turns the lock on;
 * [MODE_VERIFY] unlocks with it and opens the screen that waited for the lock.
 */
class GestureCodeInputActivity : BaseActivity() {

    private lateinit var tvTip: TextView
    private lateinit var etCode: EditText

    /**
     * Null until set mode accepts a first entry. It is reset to null on a mismatch so the next
     * entry starts over. Verify mode never uses it.
     */
    private var firstInput: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or any value other than MODE_SET, gives verify mode.
        val mode = intent.getIntExtra(DATA_MODE, MODE_VERIFY)
        val root: LinearLayout = SettingRows.column(this, if (MODE_SET == mode) "设置手势密码" else "输入手势密码")
        tvTip = SettingRows.entry(root, TAG_TIP, "") {}
        etCode = EditText(this).apply {
            tag = TAG_INPUT
            // Digits only, shown masked.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        root.addView(etCode)
        // Routed by the mode read once at creation.
        SettingRows.entry(root, TAG_OK, "确定") { if (MODE_SET == mode) onSetInput() else onVerifyInput() }
        setContentView(root)
    }

    override fun needLoginStatus(): Boolean = true

    override fun shouldInterceptBioAuthAndSighFlow(): Boolean = false

    private fun onSetInput() {
        val code = etCode.text.toString()
        // Cleared before any check, so every press empties the field, whether or not the entry is
        // accepted.
        etCode.setText("")
        // Counts characters: "123" is refused, "1234" passes. A too-short entry keeps any pending
        // firstInput.
        if (code.length < MIN_LENGTH) {
            tvTip.text = "至少输入${MIN_LENGTH}位"
            return
        }
        val first = firstInput
        if (null == first) {
            firstInput = code
            tvTip.text = "请再次输入"
            return
        }
        // For example, 1234 then 1235 drops the first entry, and the user must type the code twice
        // again.
        if (first != code) {
            firstInput = null
            tvTip.text = "两次输入不一致，请重新设置"
            return
        }
        // Overwrites any earlier code for this user.
        prefs(this).edit().putString(keyOfUser(this), digest(this, code)).apply()
        PersonalShareInfo.getInstance().setLockCodeSetting(this, true)
        finish()
    }

    private fun onVerifyInput() {
        val code = etCode.text.toString()
        etCode.setText("")
        // Only digests are compared. Verify mode has no length check, so any entry is digested and
        // tried.
        if (digest(this, code) != prefs(this).getString(keyOfUser(this), null)) {
            tvTip.text = "密码错误"
            return
        }
        BiometricAuthenticationRouter.clear(System.currentTimeMillis())
        BiometricAuthenticationRouter.action(this)
        finish()
    }

    companion object {
        const val DATA_MODE = "DATA_MODE"
        const val MODE_SET = 0
        const val MODE_VERIFY = 1
        const val TAG_TIP = "gesture_code_tip"
        const val TAG_INPUT = "gesture_code_input"
        const val TAG_OK = "gesture_code_ok"
        private const val MIN_LENGTH = 4

        @JvmStatic
        fun getIntent(context: Context, mode: Int): Intent =
            Intent(context, GestureCodeInputActivity::class.java).putExtra(DATA_MODE, mode)

        /**
         * All users share this one file; the per-user key keeps their entries apart.
         */
        private fun prefs(context: Context) = context.getSharedPreferences("gesture_code", Context.MODE_PRIVATE)

        /**
         * For example, user id "u1" gives the key "code_u1".
         */
        private fun keyOfUser(context: Context) = "code_" + LoginUserInfo.getInstance().getLoginUserId(context)

        /** The code is kept only as a keyed digest (keyed with the user id). */
        private fun digest(context: Context, code: String) =
            SHA.hmacSha256ToString(LoginUserInfo.getInstance().getLoginUserId(context), code)
    }
}
