/*
 * Builds the approve and reject confirmation dialogs for a pending app application. When the
 * bright button is pressed, the choice becomes a JSON ApplyAppOpsReq body passed to
 * AppApplyListVM.onApproveAppApply. The ops string passed alongside must match the status inside
 * the body, because the view model compares it with "approved" to pick the result code it posts.
 * The rejection dialog also asks for a reason and will not send without one.
 */
package com.selnotro.atwork.modules.appstore.util

import android.content.Context
import android.text.TextUtils
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R.string
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.appstore.model.ApplyAppOpsReq
import com.selnotro.atwork.modules.appstore.vm.AppApplyListVM
import com.google.gson.Gson
import com.w6s.ctxApp

fun showApproveDialog(
    context: Context,
    applyItem: AppApplyItem,
    user: User,
    vm: AppApplyListVM
) {
    val alertDialog = AtworkAlertDialog(context)
    alertDialog.setTitleText(context.getString(string.app_apply_alert_title, applyItem.showAppName))
        .setContent(context.getString(string.app_apply_alert_content, user.showName))
        .showBrightBtn()
        .setBrightBtnText(context.getString(string.app_apply_approve_confirm))
        .setBrightBtnTextColor(color.skin_secondary.toSkinColor(ctxApp))
        .setClickBrightColorListener {
            val id = applyItem.id
            // Approval sends no reason; the same "approved" literal goes to the view model, which
            // maps it to result code 0 on success.
            val uAppAuthorized = ApplyAppOpsReq("approved")
            val params = Gson().toJson(uAppAuthorized)
            vm.onApproveAppApply(id, "approved", params)
        }
        .showDeadBtn().setDeadBtnText(context.getString(string.cancel))
    alertDialog.show()
}

fun showDenialDialog(
    context: Context,
    applyItem: AppApplyItem,
    user: User,
    vm: AppApplyListVM
) {
    val alertDialog = AtworkAlertDialog(context)
    alertDialog
        .setType(AtworkAlertDialog.Type.INPUT2)
        .setTitleText(context.getString(string.app_apply_alert_title, applyItem.showAppName))
        .showBrightBtn()
        .setBrightBtnText(context.getString(string.app_apply_denial_confirm))
        .setBrightBtnTextColor(color.skin_secondary.toSkinColor(ctxApp))
        .setClickBrightColorListener {
            val reason = alertDialog.mEtInputContent2?.text.toString()
            // An empty reason returns from the listener after the toast, so no rejection request
            // is made.
            if (TextUtils.isEmpty(reason)) {
                AtworkToast.showResToast(string.app_apply_denail_reason_hint)
                return@setClickBrightColorListener
            }
            val id = applyItem.id
            // Any ops value other than "approved" makes the view model report code 1 on success.
            val uAppAuthorized = ApplyAppOpsReq("rejected", reason)
            val params = Gson().toJson(uAppAuthorized)
            vm.onApproveAppApply(id, "rejected", params)
        }
        .showDeadBtn().setDeadBtnText(context.getString(string.cancel))
    // Set after the button chain but before show(), capping the reason at 500 and reusing the
    // empty-reason message as the input hint.
    alertDialog.setEditMaxLength(500)
    alertDialog.setInputHint(context.getString(string.app_apply_denail_reason_hint))
    alertDialog.show()
}
