package com.selnotro.atwork.modules.main.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.velbevan.workplus.init.InitManager
import com.velbevan.workplus.init.splash.SplashStartCore
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.privacy.AppstorePrivacy
import com.selnotro.atwork.modules.privacy.showAgreementAndPrivacyDialog
import com.selnotro.atwork.support.BaseActivity

/**
 * The launcher: asks for the privacy agreement when the build needs it (and then runs the init
 * tasks that waited for it), waits for the init tasks that hold the splash (SplashStartCore), then
 * opens the main screen when a user is logged in, else the login screen.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply {
            addView(TextView(this@SplashActivity).apply {
                setText(R.string.app_name)
                textSize = 24f
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        })

        if (AppstorePrivacy.needSignPrivacyProtocol(this)) {
            showAgreementAndPrivacyDialog(this) { agreed ->
                if (agreed) {
                    InitManager.runApplicationInitTasksSignedPrivacyPolicy(applicationContext) {
                        runOnUiThread { waitForInitTasks() }
                    }
                } else {
                    finish()
                }
            }
            return
        }
        waitForInitTasks()
    }

    private fun waitForInitTasks() {
        SplashStartCore.registerNextAction { enterApp() }
        SplashStartCore.run()
    }

    private fun enterApp() {
        if (isFinishing) {
            return
        }
        val intent = if (LoginUserInfo.getInstance().isLogin(this)) {
            MainActivity.getMainActivityIntent(this, false)
        } else {
            LoginHelper.getLoginIntent(this)
        }
        startActivity(intent)
        finish()
    }

    override fun needLoginStatus(): Boolean = false

    override fun shouldInterceptBioAuthAndSighFlow(): Boolean = false

    override fun shouldCheckBioAuthSetting(): Boolean = false
}
