/*
 * A dialog fragment that shows one app application, with the app's icon and title, the applicant,
 * the time and the reason, and offers approve, deny and close. Its data comes through the
 * constructor rather than arguments. The no-argument constructor fills in empty objects when the
 * framework recreates the fragment, and onCreate then closes it. Approve and deny hand off to the
 * shared helper dialogs with the same vm that the row observes, then close this one.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItem
import com.selnotro.atwork.databinding.DialogAppApprovalBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.appstore.util.showApproveDialog
import com.selnotro.atwork.modules.appstore.util.showDenialDialog
import com.selnotro.atwork.modules.appstore.vm.AppApplyListVM
import com.selnotro.atwork.utils.AppIconHelper

class AppApprovalDialog(private val user: User, private val applyItem: AppApplyItem, private val app: App, private val vm: AppApplyListVM) : BasicUIDialogFragment() {

    /**
     * Fragments must have a no-argument constructor for the framework to re-create them; the empty
     * objects here never reach the buttons because onCreate dismisses.
     */
    constructor() : this(User(), AppApplyItem(), App(), AppApplyListVM())

    /**
     * Bound lazily to the fragment's view, so it may be read only after onCreateView has returned.
     */
    val binding: DialogAppApprovalBinding by binding(DialogAppApprovalBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore) without the application and the
        // VM the caller gave, so it closes instead of approving or denying an empty one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the root's layout parameters from XML are not applied.
        return inflater.inflate(R.layout.dialog_app_approval, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    private fun initData() {
        with(app) {
            AppIconHelper.setAppIcon(requireContext(), this, binding.ivAppIcon, false)
            binding.tvAppName.text = getTitleI18n(requireContext())
            // Label and name are joined by a fixed separator character rather than a formatted
            // string resource.
            binding.tvApplier.text = getString(R.string.app_applier) + "\uff1a${applyItem.applicantName}"
            binding.tvApplierOrg.text = getString(R.string.position) +
                    "\uff1a${applyItem.applicantPathName}"
            binding.tvApplierOrg.visibility = View.GONE
            binding.tvApplyTime.text = getString(R.string.app_apply_time, TimeUtil.getStringForMillis(applyItem.createTime, "yyyy-MM-dd HH:mm"))
            binding.tvReason.visibility = if (TextUtils.isEmpty(applyItem.reason)) View.GONE else View.VISIBLE
            binding.tvReason.text = getString(R.string.app_apply_reason, applyItem.reason)
            // Lets a long reason scroll inside its text view instead of growing the dialog.
            binding.tvReason.movementMethod = ScrollingMovementMethod.getInstance()
        }

    }

    private fun registerListener() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        // The helper dialog is opened with requireContext before dismiss, while this fragment is
        // still attached; after that only the helper stays on screen.
        binding.tvApprove.setOnClickListener {
            showApproveDialog(requireContext(), applyItem, user, vm)
            dismiss()
        }
        binding.tvDenial.setOnClickListener {
            showDenialDialog(requireContext(), applyItem, user, vm)
            dismiss()
        }
    }
}
