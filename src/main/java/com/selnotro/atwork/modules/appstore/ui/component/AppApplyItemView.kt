/*
 * A list row that shows one application for an app and lets the viewer open its details, approve
 * it or deny it. showApplyDetail first sets which buttons show from the list's status. It then
 * looks up the applicant, and only once that user arrives, and only while the fragment still has
 * its view, does it fill the texts, wire the clicks and start observing the shared AppApplyListVM.
 * Results of approve, deny or approve-all come back through vm.appApplyOps, filtered by
 * vm.opsAppId, and end in a toast and a local "Refresh" broadcast.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItem
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.databinding.ItemAppApplyBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.appstore.util.showApproveDialog
import com.selnotro.atwork.modules.appstore.util.showDenialDialog
import com.selnotro.atwork.modules.appstore.vm.AppApplyListVM
import com.selnotro.atwork.utils.AvatarHelper
import com.w6s.ctxApp

/**
 * status is the list's value, not the item's: "applying" shows the approve and deny buttons,
 * "approved" shows the result line, and any other value hides all three.
 */
class AppApplyItemView(val fragment: Fragment, val vm: AppApplyListVM, val status: String) : LinearLayout(fragment.requireContext()) {

    val binding: ItemAppApplyBinding = inflate(ItemAppApplyBinding::inflate)

    /**
     * Dismissed together with approveDialog when an operation result reaches this row.
     */
    var dialog: AtworkAlertDialog? = null

    /**
     * Holds the last detail dialog opened by a row tap, so the result observer can close it.
     */
    var approveDialog: AppApprovalDialog? = null

    /**
     * A null item sets only button visibility and leaves the texts as they were; a failed user
     * lookup does nothing, so the row stays unfilled.
     */
    fun showApplyDetail(appApplyItem: AppApplyItem?) {
        initView()
        appApplyItem?.let { applyItem ->
            UserManager.getInstance().queryUserByUserId(fragment.requireContext(), applyItem.applicantUserId, applyItem.domainId, object : UserAsyncNetService.OnQueryUserListener {
                override fun onSuccess(user: User) {
                    // The lookup is asynchronous; once the fragment is detached or its view
                    // destroyed, viewLifecycleOwner and requireContext would throw, so the result
                    // is dropped.
                    if (!fragment.isAdded || fragment.view == null) return
                    initData(applyItem, user)
                    initListener(applyItem, user)
                    observeData(applyItem)
                }

                override fun networkFail(reason: NetWorkFailReason) {

                }
            })
        }
    }

    private fun initView() {
        binding.tvApprove.visibility = if (status == "applying") View.VISIBLE else View.GONE
        binding.tvDenial.visibility = if (status == "applying") View.VISIBLE else View.GONE
        binding.tvAppApplyResult.visibility = if (status == "approved") View.VISIBLE else View.GONE
    }

    private fun initData(applyItem: AppApplyItem, user: User) {
        AvatarHelper.setUserAvatarByAvaId(user.mAvatar, binding.ivAvatar, false, false)
        binding.tvAppApplyTitle.text = String.format(fragment.requireContext().getString(R.string.app_apply_title), applyItem.applicantName, applyItem.showAppName)
        binding.tvAppApplyTime.text =
            fragment.getString(R.string.app_apply_time, TimeUtil.getStringForMillis(applyItem.createTime, "yyyy-MM-dd HH:mm"))
        // The reason text is still formatted when hidden, with whatever empty or null value the
        // item holds.
        binding.tvAppApplyReason.visibility = if (TextUtils.isEmpty(applyItem.reason)) View.GONE else View.VISIBLE
        binding.tvAppApplyReason.text = fragment.getString(R.string.app_apply_reason, applyItem.reason)

        // Both outcomes are listed under the "approved" status: an item status of "approved" gives
        // the approval text in the secondary colour, and any other item status gives the denial
        // text with approvalRemark in the accent colour.
        if (status == "approved") {
            if (applyItem.status == "approved") {
                binding.tvAppApplyResult.text = fragment.getString(R.string.app_apply_admin_approve_tip, applyItem.approvalName,
                    TimeUtil.getStringForMillis(applyItem.approvalTime, "yyyy-MM-dd HH:mm"))
                binding.tvAppApplyResult.setTextColor(ContextCompat.getColor(ctxApp, SkinR.color.skin_secondary))
            } else {
                binding.tvAppApplyResult.text = fragment.getString(R.string.app_apply_admin_denial_tip, applyItem.approvalName,
                    TimeUtil.getStringForMillis(applyItem.approvalTime, "yyyy-MM-dd HH:mm"), applyItem.approvalRemark)
                binding.tvAppApplyResult.setTextColor(ContextCompat.getColor(ctxApp, SkinR.color.skin_accent0))
            }
        }

    }

    private fun initListener(applyItem: AppApplyItem, user: User) {
        // Each tap queries the app again; the detail dialog opens only outside the "approved"
        // list, and a failed query is ignored.
        binding.vRoot.setOnClickListener {
            AppManager.getInstance().queryApplyingApp(ctxApp, applyItem.appId, applyItem.ownerId, false, object :
                AppManager.GetAppFromMultiListener {
                override fun onSuccess(app: App) {
                    if (status != "approved") {
                        approveDialog = AppApprovalDialog(user, applyItem, app, vm)
                        approveDialog?.show(fragment.childFragmentManager, "App_Approve_Dialog")
                    }
                }

                override fun networkFail(reason: NetWorkFailReason) {

                }
            })
        }
        binding.tvApprove.setOnClickListener {
            showApproveDialog(fragment.requireContext(), applyItem, user, vm)
        }
        binding.tvDenial.setOnClickListener {
            showDenialDialog(fragment.requireContext(), applyItem, user, vm)
        }
    }

    private fun observeData(applyItem: AppApplyItem) {
        // Tied to the fragment's view lifecycle, so the observer stops when that view is
        // destroyed. Each successful showApplyDetail call registers another observer on the same
        // shared vm LiveData, so only the first one bound to the acted application (any one for
        // approve-all) takes a result.
        vm.appApplyOps.observe(fragment.viewLifecycleOwner, {
            // null means no pending operation; an empty string (approve-all) matches every row;
            // otherwise the id must match. Example: opsAppId "42" passes the row with id "42" and
            // skips row "7"; clearing it next stops later observers.
            if (vm.opsAppId == null || vm.opsAppId != "" && vm.opsAppId != applyItem.id) return@observe
            vm.opsAppId = null
            dialog?.dismiss()
            approveDialog?.dismiss()
            // Codes 0, 1 and 2 map to their success texts and anything else to the failure text;
            // only -1 skips the refresh, so other unknown codes still refresh.
            val resId = when (it) {
                0 -> R.string.app_apply_ops_approve_success
                1 -> R.string.app_apply_ops_reject_success
                2 -> R.string.app_apply_ops_approve_all_success
                else -> R.string.app_apply_ops_fail
            }
            AtworkToast.showResToast(resId)
            if (it != -1) refreshItem(applyItem)
        })
    }

    /**
     * Sends the application's id, not appId, under action "Refresh" through LocalBroadcastManager,
     * so only receivers in this process get it.
     */
    private fun refreshItem(applyItem: AppApplyItem) {
        val intent = Intent("Refresh")
        intent.putExtra("app_id", applyItem.id)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

}
