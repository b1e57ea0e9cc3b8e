package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.FaceBioValidPasswordFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The password check before a first face film is recorded. */
class FaceBioValidPasswordActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = FaceBioValidPasswordFragment()

    companion object {
        /** The face settings' request code for this check (its result resumes the film recording). */
        const val REQUEST_CODE_FACE_BIO_FILM_VALID = 32

        @JvmStatic
        fun startFaceBioSettingActivity(activity: Activity) {
            activity.startActivityForResult(Intent(activity, FaceBioValidPasswordActivity::class.java), REQUEST_CODE_FACE_BIO_FILM_VALID)
        }
    }
}
