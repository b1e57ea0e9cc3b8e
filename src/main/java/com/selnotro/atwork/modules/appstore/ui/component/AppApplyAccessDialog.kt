/*
 * Dialog for applying for access to an app with an optional reason. On view creation it shows the
 * bundle's icon, name and tip, caps the reason at 500 characters, and starts collecting the VM's
 * appResult. Tapping apply validates the reason, shows a progress dialog and calls
 * onApplyAccessApp. A true result sets mAppAccessType to 0 on both the app and the bundle, reports
 * them through the callback and closes the dialog. Every dismissal resets the VM.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.DialogAppApplyAccessBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.utils.AppIconHelper
import com.selnotro.atwork.utils.setEditTextMaxStringLengthInput

import kotlinx.coroutines.launch

class AppApplyAccessDialog(
    val app: App?,
    val appBundles: AppBundles,
    val appStoreListVM: AppStoreListVM
) : BasicUIDialogFragment() {

    /**
     * The no-argument constructor lets the framework recreate the dialog; it uses an empty bundle
     * and a fresh VM, and onCreate dismisses such instances.
     */
    constructor() : this(null, AppBundles(), AppStoreListVM())

    /**
     * This is bound to the view from onCreateView, so it is valid only from onViewCreated on.
     */
    val binding by binding(DialogAppApplyAccessBinding::bind)

    /**
     * A new helper is made on each apply tap and dismissed on any result.
     */
    private var progressDialog: ProgressDialogHelper? = null

    /**
     * This is optional; if it is unset, a successful result only closes the dialog.
     */
    private var callback: OnApplyAppCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore) without the app, the VM and the
        // callback the caller gave, so it closes instead of applying for an empty bundle.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_app_apply_access, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    /**
     * This must be set before a result arrives, or the success is not reported to the caller.
     */
    fun setApplyAppDataCallback(data: OnApplyAppCallback) {
        this.callback = data
    }

    private fun initData() {
        binding.edAppApplyReason.setEditTextMaxStringLengthInput(500)
        // The reason label is formatted with an empty argument.
        binding.tvApplyReasonLabel.text = getString(R.string.app_apply_reason, "")

        AppIconHelper.setAppIcon(requireContext(), this.appBundles, binding.ivAppIcon, false)
        binding.tvAppName.text = this.appBundles.getTitleI18n(requireContext())
        binding.tvApplyTipLabel.text = String.format(getString(R.string.app_apply_tip), this.appBundles.getTitleI18n(requireContext()))

        // The collection is tied to the fragment's lifecycle. A false result only hides the
        // progress and leaves the dialog open, so the user can retry.
        lifecycleScope.launch {
            appStoreListVM.appResult.collect {
                progressDialog?.dismiss()
                if (it) {
                    // The same 0 is written to both the app and the bundle, so the callback
                    // receiver sees both updated.
                    this@AppApplyAccessDialog.app?.mAppAccessType = 0
                    this@AppApplyAccessDialog.appBundles.mAppAccessType = 0
                    callback?.onDataCallback(this@AppApplyAccessDialog.app, this@AppApplyAccessDialog.appBundles)
                    dismiss()
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs for every way of closing the dialog (close icon, cancel, success or
        // recreation) before the framework's own dismissal.
        appStoreListVM.reset()
        super.onDismiss(dialog)
    }

    private fun registerListener() {
        binding.edAppApplyReason.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // For example, after typing 12 characters the counter reads "12/500".
                val str = s.length.toString() + "/500"
                binding.tvReasonNumber.text = str
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        binding.ivClose.setOnClickListener { dismiss() }

        binding.tvCancel.setOnClickListener { dismiss() }

        binding.tvApply.setOnClickListener { onApply() }
    }

    private fun onApply() {
        val reason = binding.edAppApplyReason.text.toString()

        // A reason is required only when the app's generalSettings asks for one; with a null app
        // or null settings, an empty reason is accepted.
        app?.generalSettings?.let {
            if (it.needApplicationReason && TextUtils.isEmpty(reason)) {
                AtworkToast.showResToast(R.string.app_apply_reason_not_empty)
                return
            }
        }

        progressDialog = ProgressDialogHelper(requireContext())
        // The progress dialog stays up until appResult emits.
        progressDialog?.show(com.velbevan.workplus.ui.component.R.mipmap.icon_loading_white, "")

        // The text is read again here and sent with the bundle's id; the outcome comes back
        // through appResult, not as a return value.
        appStoreListVM.onApplyAccessApp(requireContext(), app, binding.edAppApplyReason.text.toString(), appBundles.mBundleId)
    }

    /**
     * This is implemented by the caller to receive the app and bundle after a successful
     * application.
     */
    interface OnApplyAppCallback {
        fun onDataCallback(app: App?, appBundles: AppBundles)
    }

}
