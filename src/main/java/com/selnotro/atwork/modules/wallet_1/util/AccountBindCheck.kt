package com.selnotro.atwork.modules.wallet_1.util

import android.app.Activity
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.wallet_1.service.getWalletAccountFlow
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.dialogFragment.W6sAtworkAlertDialog
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * After a red envelope is collected: when the wallet has no payment account of its provider bound,
 * the user is told that the money waits there until one is bound.
 */
@JvmName("checkAccountBindAfterGrabOf")
fun Activity.checkAccountBindAfterGrab() {
    val activity = this
    getWalletAccountFlow()
        .onEach { response ->
            val accounts = response?.result?.fundAccounts ?: emptyList()
            if (WalletHelper.findFundAccount(accounts) == null && !activity.isFinishing) {
                W6sAtworkAlertDialog(activity)
                    .setTitleText(R.string.bind_alipay_first_title)
                    .setContent(R.string.bind_alipay_first_content_after_grab)
                    .setBrightBtnText(R.string.bind_alipay_first_bind_later)
                    .hideDeadBtn()
                    .show()
            }
        }
        .catch { ErrorHandleUtil.handleError(it) }
        .launchIn(getCoroutineScope())
}

fun checkAccountBindAfterGrab(activity: Activity) = activity.checkAccountBindAfterGrab()
