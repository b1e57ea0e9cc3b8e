/*
 * Shows a dialog that runs one fingerprint scan each time it becomes visible. onStart begins the
 * scan and onStop cancels it through the stored CancellationSignal. Scan results update the guide
 * text, or on a match call the listener's onSucceed and close the dialog. Every close, whether by
 * match or cancel, then calls onDialogDismiss once, and the listener is dropped. startToAuth is
 * the entry point; it sets the listener and shows the dialog in the caller's child fragment
 * manager.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.content.Context
import android.content.DialogInterface
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentFingerprintAuthBinding

/**
 * Asks for a fingerprint with the system's fingerprint reader: the guide text follows each try;
 * a match tells the listener and closes the dialog; cancel closes it.
 */
@Suppress("DEPRECATION")
class FingerPrintDialogFragment : DialogFragment() {

    /**
     * Cleared in onDestroyView; the scan callbacks use safe calls because they can still arrive
     * after that.
     */
    private var _binding: FragmentFingerprintAuthBinding? = null
    /**
     * Set only by startToAuth and cleared on dismiss, so onDialogDismiss reaches it at most once.
     */
    private var listener: IFingerPrintAuthListener? = null
    /**
     * Holds the running scan, if any; null when none is running.
     */
    private var cancellation: CancellationSignal? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentFingerprintAuthBinding.bind(inflater.inflate(R.layout.fragment_fingerprint_auth, container, false))
        _binding = binding
        binding.tvCancel.setOnClickListener { dismissAllowingStateLoss() }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        authenticate()
    }

    /**
     * Cancelling here stops the reader while the dialog is hidden; the next onStart begins a new
     * scan.
     */
    override fun onStop() {
        super.onStop()
        cancellation?.cancel()
        cancellation = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDialogDismiss()
        listener = null
    }

    private fun authenticate() {
        val manager = requireContext().getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
        // With no reader or no enrolled fingerprint, only the guide text changes; the listener
        // hears nothing until the dialog is dismissed.
        if (manager == null || !manager.isHardwareDetected || !manager.hasEnrolledFingerprints()) {
            _binding?.tvFingerPrintGuide?.text = "请先在系统设置中录入指纹"
            return
        }
        val signal = CancellationSignal()
        cancellation = signal
        // There is no crypto object and the flags are 0; a null handler means the callbacks run on
        // the main looper.
        manager.authenticate(null, signal, 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                // The listener is told before dismissing, so onSucceed always comes before
                // onDialogDismiss.
                listener?.onSucceed()
                dismissAllowingStateLoss()
            }

            // A fingerprint that does not match keeps the scan running, so the user can simply try
            // again.
            override fun onAuthenticationFailed() {
                _binding?.tvFingerPrintGuide?.text = "指纹不匹配，请重试"
            }

            // An error ends the scan and shows the system's message; the cancel in onStop can also
            // land here.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                _binding?.tvFingerPrintGuide?.text = errString
            }
        }, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val TAG = "FingerPrintDialogFragment"

        /** Shows the dialog over [fragment]'s screen; [listener] hears the outcome. */
        @JvmStatic
        fun startToAuth(fragment: Fragment, listener: IFingerPrintAuthListener) {
            // A fragment that is not attached gets no dialog, and its listener is never called.
            if (!fragment.isAdded) {
                return
            }
            FingerPrintDialogFragment().apply { this.listener = listener }
                .show(fragment.childFragmentManager, TAG)
        }
    }
}
