@file:JvmName("PrivacyHelper")

package com.selnotro.atwork.modules.privacy

import android.app.Activity
import android.content.Context
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/** Whether this user has still to agree to the privacy policy; see [AppstorePrivacy]. */
fun Context.needSignPrivacyProtocol(): Boolean = AppstorePrivacy.needSignPrivacyProtocol(this)

fun isAppStoreTestAccount(): Boolean = AppstorePrivacy.isAppStoreTestAccount()

/**
 * Asks the user to agree to the user agreement and privacy policy. Agreeing records the time
 * and gives true; declining gives false and records nothing.
 */
fun showAgreementAndPrivacyDialog(activity: Activity, onResult: (Boolean) -> Unit) {
    var answered = false
    AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
        .setTitleText("用户协议和隐私政策")
        .setContent(activity.getString(R.string.szient_login_tips))
        .setBrightBtnText(R.string.ok)
        .setDeadBtnText(R.string.cancel)
        .setDialogCancelable(false)
        .setClickBrightColorListener {
            answered = true
            AppstorePrivacy.signPrivacyProtocol(activity)
            onResult(true)
        }
        .setClickDeadColorListener {
            answered = true
            onResult(false)
        }
        .setDismissListener {
            if (!answered) {
                answered = true
                onResult(false)
            }
        }
        .show()
}

suspend fun showAgreementAndPrivacyDialogSuspend(activity: Activity): Boolean = withContext(Dispatchers.Main) {
    suspendCancellableCoroutine { continuation ->
        showAgreementAndPrivacyDialog(activity) { agreed ->
            if (continuation.isActive) {
                continuation.resume(agreed)
            }
        }
    }
}
