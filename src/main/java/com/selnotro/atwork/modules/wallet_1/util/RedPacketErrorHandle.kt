/*
 * Handles wallet and red envelope outcomes: checkErrorCodeAndFailback turns a result code into a
 * toast, a dialog or a caller fallback, and checkErrorCode wraps it with a generic error toast.
 * The bind path runs from bindNoticeDialog or bindNoticeAfterGrabDialog through popCheckPwdAndBind
 * into the password input dialog, whose text goes to RedEnvelopeChecker. Background work runs as
 * flows launched in the scope from getCoroutineScope, with errors passed to ErrorHandleUtil.
 */
@file:JvmName("RedPacketErrorHandle")

package com.selnotro.atwork.modules.wallet_1.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.W6sAtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.wallet_1.AccountDoBindResponse
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketInfo
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeRecordActivity
import com.selnotro.atwork.modules.wallet_1.data.getRecordHeadData
import com.selnotro.atwork.modules.wallet_1.service.redPacketsCancelFlow
import com.selnotro.atwork.utils.ErrorHandleUtil

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

/**
 * 对于[Activity]的错误处理
 * @param errorCode 错误ceode码
 * @param failback 失败的回调
 */
fun checkErrorCodeAndFailback(activity: Activity, errorCode: Int, failback: ((Activity, Int) -> Boolean)?): Boolean {

    // Returns true only for 0 and -1. Each listed code shows its own toast or dialog and returns
    // false. Any other code returns what the failback returns, or false if there is no failback.
    when (errorCode) {
        0,
            -1
        -> return true

        214420 -> {
            AtworkToast.showResToast(R.string.bind_login_pw_wrong)
            return false
        }

        100000 -> {
            AtworkToast.showResToast(com.velbevan.meet.R.string.error_common)
            return false
        }

        250020 -> {
            bindNoticeDialog(activity)
            return false
        }

        250115 -> {
            payNoResultNoticeDialog(activity)
            return false
        }

        250118 -> {
            AtworkToast.showResToast(R.string.red_envelope_timeout_and_refund)
            return false
        }

        250222 -> {

            // The dialog appears later: false is returned before the settings flow emits. Nothing
            // shows if the settings lack payerDailyCommonPayLimit or if the flow fails.
            PaymentSettingsHelper.getPaymentSettingsFlow(activity)
                .mapNotNull { it.payerDailyCommonPayLimit }
                .onEach {

                    // The raw limit goes to WalletHelper.divideAndFormat with divisor 100, and the
                    // resulting string fills the dialog's format placeholder.
                    val amountLimit = WalletHelper.divideAndFormat(it, 100)
                    perPayLimitNoticedDialog(activity, amountLimit)
                }
                .catch { ErrorHandleUtil.handleError(it) }
                .launchIn(getCoroutineScope(activity))

            return false
        }

        250022 -> {
            AtworkToast.showResToast(R.string.alipay_has_bind_other_account)
            return false
        }

        else -> {
            // 看是否传进来failback
            if (failback != null) {
                return failback(activity, errorCode)
            } else {
                return false
            }
        }
    }
}

/**
 * 发送绑定成功的广播.
 */
fun sendBindSuccessBroadCast(context: Context, accountDoBindResponse: AccountDoBindResponse) {
    // Receivers of this local action must read the extra under the class's toString key, which is
    // "class " followed by the fully qualified name.
    val intent = Intent("ACCOUNT_BIND_SUCCESS")
    intent.putExtra(AccountDoBindResponse::class.java.toString(), accountDoBindResponse)
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

/**
 * 对于[Activity]的错误处理, 统一toast为common_error.
 * @param errorCode 错误ceode码
 */
fun checkErrorCode(activity: Activity, errorCode: Int): Boolean {
    // Known codes keep their own handling, and only unlisted codes get the generic toast. The
    // result is still true only for 0 and -1.
    return checkErrorCodeAndFailback(activity, errorCode) { _, _ ->
        AtworkToast.showResToast(com.velbevan.meet.R.string.error_common)
        return@checkErrorCodeAndFailback false
    }
}

/**
 * An empty id returns false with no request. Otherwise the result is true exactly when resultInfo
 * is non-empty.
 */
fun checkPaymentShouldCancel(context: Context, resultInfo: String, id: String): Boolean {
    if (id.isEmpty()) {
        return false
    }
    if (resultInfo.isEmpty()) {

        // Empty result info triggers a fire-and-forget cancel for this id. Emitted values are
        // ignored, errors go to ErrorHandleUtil, and false is returned without waiting.
        redPacketsCancelFlow(context, id)
            .filterNotNull()
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(getCoroutineScope(context))

        return false

    } else {
        return true
    }
}

fun perPayLimitNoticedDialog(context: Context, payerPayAmountPerDayLimit: String) {
    // The limit string fills the resource's format argument, and hideBrightBtn leaves the dialog
    // without its bright button.
    val text = String.format(context.getString(R.string.payment_limit_every_day_content), payerPayAmountPerDayLimit)
    W6sAtworkAlertDialog(context)
        .setTitleText(R.string.payment_limit_every_day_title)
        .setContent(text)
        .hideBrightBtn()
        .show()
}


/**
 * 用于绑定支付宝时提示
 */
internal fun bindNoticeDialog(activity: Activity) {
    W6sAtworkAlertDialog(activity)
        .setTitleText(R.string.bind_alipay_first_title)
        .setContent(R.string.bind_alipay_first_content)
        .setBrightBtnText(R.string.bind_alipay_first_to_bind)
        .setClickBrightColorListener {
            popCheckPwdAndBind(activity)
        }
        .show()
}

/**
 * 抢后用户未绑定,弹窗提示
 */
fun bindNoticeAfterGrabDialog(activity: Activity) {
    // Same as bindNoticeDialog but with different content and a bind-later dead button; only the
    // bright button starts password entry.
    W6sAtworkAlertDialog(activity)
        .setTitleText(R.string.bind_alipay_first_title)
        .setContent(R.string.bind_alipay_first_content_after_grab)
        .setDeadBtnText(R.string.bind_alipay_first_bind_later)
        .setBrightBtnText(R.string.bind_alipay_first_bind_now)
        .setClickBrightColorListener {
            popCheckPwdAndBind(activity)
        }
        .show()
}

/**
 * 待支付 结束界面
 */
internal fun payNoResultNoticeDialog(context: Context) {
    W6sAtworkAlertDialog(context)
        .setTitleText(R.string.give_red_envelope_result_not)
        .setContent(R.string.give_red_envelope_result_not_content)
        .setBrightBtnText(R.string.red_envelope_i_sent)
        .hideDeadBtn()
        .setClickBrightColorListener {

            // The record activity opens only after the header data emits, once per emission. On
            // failure the error goes to ErrorHandleUtil and no screen opens.
            getRecordHeadData(context)
                .onEach {
                    // 跳转至我发出的红包记录
                    context.startActivity(RedEnvelopeRecordActivity.getIntent(context, it))
                }
                .catch { ErrorHandleUtil.handleError(it) }
                .launchIn(getCoroutineScope(context))
        }
        .show()
}

/**
 * 弹出无法再领取红包的弹窗
 */
fun popKeptBackDialog(context: Context, redPacketInfo: RedPacketInfo) {

    val amount = getShowAmountStr(redPacketInfo.amount)
    // Amount and remaining time, in that order, fill the roll-back content format; both strings
    // come from WalletHelper.
    val timeStr = WalletHelper.duration2TimeAndFormat(context, redPacketInfo.expirationDuration())

    val format = String.format(context.getString(R.string.red_envelope_roll_back_content), amount, timeStr)

    W6sAtworkAlertDialog(context)
        .setTitleText(R.string.red_envelope_roll_back_title)
        .setContent(format)
        .show()
}

/**
 * 用于输入登入密码的dialog
 */
internal fun inputLoginPwdDialog(activity: Activity, callback: (String) -> Unit) {
    val alertDialog = W6sAtworkAlertDialog(activity, W6sAtworkAlertDialog.Type.INPUT)
    // Empty or null input only shows a toast and keeps the dialog open. Other text goes to the
    // callback, and then the dialog is dismissed.
    alertDialog.setOnEditInputListener {
        when {
            TextUtils.isEmpty(it) -> {
                // 密码不能为空
                AtworkToast.showResToast(R.string.input_login_pwd)
            }

            else -> {
                // TextUtils.isEmpty is true for null, so the text is non-null in this branch.
                callback(it!!)
                alertDialog.dismiss()
            }
        }
    }
    alertDialog.setClickBrightColorListenerWithDismiss {
        alertDialog.hideInput(activity)
    }
    alertDialog.setTitleText(R.string.check_bind_alipay_dialog_title)
    alertDialog.setInputContent(R.string.check_bind_alipay_dialog_content)
    alertDialog.setInputHint(R.string.check_pwd_hint_pwd)
    // 输入的是密码.
    alertDialog.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
    alertDialog.showInput(activity)
    alertDialog.show()
}

/**
 * 为绑定账号的操作
 */
internal fun popCheckPwdAndBind(activity: Activity) {
    inputLoginPwdDialog(activity) {
        // The password goes straight to RedEnvelopeChecker.postAccountBind; no result is returned
        // here.
        RedEnvelopeChecker.postAccountBind(activity, it)
    }
}

/**
 * 用于去掉绑定操作.
 */
internal fun popCheckPwdAndUnBind(activity: Activity) {
    inputLoginPwdDialog(activity) {
        RedEnvelopeChecker.postAccountUnBind(activity, it)
    }
}

/**
 * 绑定成功弹窗提示
 */
internal fun bindSuccessDialog(activity: Activity) {
    W6sAtworkAlertDialog(activity)
        .setTitleText(R.string.bind_alipay_success_toast)
        .setContent(R.string.bind_alipay_success_content)
        .setBrightBtnText(R.string.check_login_pwd_confirm)
        .hideDeadBtn()
        .show()
}

/**
 * 用于解除绑定的广播发送.
 */
fun sendUnBindSuccessBroadCast(context: Context) {
    // The intent carries no extras, unlike the bind broadcast, so receivers get only the action.
    val intent = Intent("ACCOUNT_UN_BIND_SUCCESS")
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

/** An amount in fen as shown in yuan, two decimals. */
fun getShowAmountStr(amount: Long): String = WalletHelper.amountLong2Str(amount)
