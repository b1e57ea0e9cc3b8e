/*
 * Hosts FaceBioSettingFragment for the face-recognition setup flow and passes it the intent's
 * extras. Every activity result is forwarded explicitly to that fragment. Callers start it for a
 * result with request code 1.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.FaceBioSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * 开启人脸识别流程页面
 */
class FaceBioSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // The new fragment is registered through setFragment and then read back through
        // getFragment, both to attach arguments and to return it.
        setFragment(FaceBioSettingFragment())

        getFragment().run {
            arguments = intent.extras
        }

        return getFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded explicitly after super, so the fragment receives every result this activity
        // gets.
        getFragment().onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun startFaceBioSettingActivity(context: Activity, requestBioSetAuth: Boolean = false) {
            val intent = Intent(context, FaceBioSettingActivity::class.java)
            intent.putExtra("INTENT_REQUEST_FACE_BIO_CONFIG", requestBioSetAuth)
            // Request code 1 is fixed, and an Activity is required as the context so that
            // startActivityForResult can be used.
            context.startActivityForResult(intent, 1)
        }
    }
}
