package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricCameraFragment

/** Login by face: takes the face photo with the biometric camera (tap to shoot). */
class SzientFaceAuthActivity : BasicLoginActivity() {

    override fun createFragment(): Fragment = BiometricCameraFragment().apply {
        arguments = Bundle().apply { putInt("mode", 1) }
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SzientFaceAuthActivity::class.java))
        }
    }
}
