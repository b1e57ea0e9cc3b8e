/*
 * Fingerprint lock screen that checks whether system fingerprint authentication is enabled each
 * time it starts and, if it is not, shows a notice dialog. Tapping the fingerprint icon starts
 * authentication through the base class's startToAuth, and the login text opens the password
 * fallback activity. Since canCancelBack returns false, the title bar is hidden and back never
 * finishes this screen.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentBiometricAuthenticationFingerprintLockBinding
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity

class BiometricAuthenticationFingerPrintLockFragment : BasicFingerPrintLockFragment() {

    private val binding by binding(FragmentBiometricAuthenticationFingerprintLockBinding::bind)

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    private var alertDialog: AtworkAlertDialog? = null

    /**
     * Inflates the layout itself; the binding delegate later binds to this same view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_fingerprint_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        registerListener()
    }

    /**
     * Runs on every start, so a change to the system setting made while this screen was away is
     * picked up on return.
     */
    override fun onStart() {
        super.onStart()
        checkFingerPrint()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.fingerprint_auth)
        if (canCancelBack()) {
            binding.titleBiometricAuthentication.root.visibility = View.VISIBLE
        } else {
            binding.titleBiometricAuthentication.root.visibility = View.GONE
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }
        binding.ivFingerPrintAuth.setOnClickListener { startToAuth() }
        binding.tvLogin.setOnClickListener {
            activity?.let { BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(it) }
        }
    }

    /**
     * Supplies this layout's placeholder view to the base class as its fake status bar.
     */
    override fun getFakeStatusBar(): View = binding.vFakeStatusbar

    override fun onBackPressed(): Boolean {
        if (canCancelBack()) {
            finish()
        }

        return false
    }

    private fun checkFingerPrint() {
        if (!BiometricAuthentication.isFingerPrintSystemEnable()) {
            // Returns early while a notice is already showing, so repeated starts do not stack
            // dialogs.
            if (null != alertDialog && alertDialog?.isShowing == true) {
                return
            }

            // Nothing is shown if the fragment has no activity.
            activity?.let { activity ->
                alertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.notice_to_set_system_biometric_authentication)
                    .hideDeadBtn()

                alertDialog?.show()
            }
        }
    }

    /**
     * Hard-coded false, which keeps the title bar hidden and makes back a no-op.
     */
    private fun canCancelBack(): Boolean {
        return false
    }

}
