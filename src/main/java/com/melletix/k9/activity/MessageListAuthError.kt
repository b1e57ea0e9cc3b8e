/*
 * Shows an authentication-failure confirmation dialog for an account at most once per host
 * activity lifetime, using two top-level variables shared across all callers. showAuthErrorDialog
 * checks both variables, builds and adds the dialog through doShowErrorDialog, and attaches
 * lifecycle observers that clear the state when the dialog or the host activity is destroyed. The
 * positive button opens the incoming-server settings editor for the account.
 */
package com.melletix.k9.activity

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.melletix.k9.Account
import com.melletix.k9.api.R
import com.melletix.k9.activity.setup.AccountSetupIncoming
import com.melletix.k9.config.k9EmailConfig
import com.melletix.k9.fragment.ConfirmationDialogFragment
import com.melletix.k9.logging.Timber
import com.melletix.k9.mail.AuthenticationFailedException
import java.util.Locale

/**
 * Dialog currently added by showAuthErrorDialog; set back to null when that dialog or its host
 * activity reaches ON_DESTROY.
 */
var authErrorDialog: DialogFragment? = null
/**
 * Set after the first show; only the host activity's ON_DESTROY resets it, so later calls from the
 * same activity return early.
 */
var hadShowAuthErrorDialog = false

fun showAuthErrorDialog(context: FragmentActivity, account: Account, e: AuthenticationFailedException?) {
    if (hadShowAuthErrorDialog) {
        return
    }

    // Also blocks a second dialog while one is still visible.
    if (authErrorDialog?.dialog?.isShowing == true) {
        return
    }

    authErrorDialog = doShowErrorDialog(context, e, account)
    authErrorDialog?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
        if (Lifecycle.Event.ON_DESTROY == event) {
            Timber.d("[auth] authErrorDialog ON_DESTROY")
            authErrorDialog = null
        }
    })

    // Resetting both values here lets the next activity show the dialog again.
    context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (Lifecycle.Event.ON_DESTROY == event) {
            authErrorDialog = null
            hadShowAuthErrorDialog = false
        }
    })

    hadShowAuthErrorDialog = true
}

private fun doShowErrorDialog(
    activity: FragmentActivity,
    e: AuthenticationFailedException?,
    account: Account
): DialogFragment {
    val dialogId = R.id.dialog_account_setup_error
    val title = k9EmailConfig.authErrorTitle?.invoke()
    // Uses the configured content if present, otherwise formats the exception message, or an empty
    // string when e is null.
    val message = k9EmailConfig.authErrorContent?.invoke() ?: activity.getString(
        R.string.account_setup_failed_dlg_auth_message_fmt, e?.message.orEmpty()
    )

    val dialogFragment = ConfirmationDialogFragment.newInstance(
        dialogId,
        title,
        message,
        activity.getString(R.string.account_setup_failed_dlg_edit_details_action),
        activity.getString(R.string.account_setup_failed_dlg_continue_action)
    )
    dialogFragment.setListener(object : ConfirmationDialogFragment.ConfirmationDialogFragmentListener {
        override fun doPositiveClick(dialogId: Int) {
            val intent = AccountSetupIncoming.intentActionEditIncomingSettings(activity, account)
            // Passed to the settings screen along with the account.
            intent.putExtra("continueSetupOutgoing", true)
            activity.startActivity(intent)
        }

        override fun doNegativeClick(dialogId: Int) {
        }

        override fun dialogCancelled(dialogId: Int) {
        }
    })

    val fragmentTransaction: FragmentTransaction =
        activity.supportFragmentManager.beginTransaction()
    val tag = String.format(Locale.US, "dialog-%d", dialogId)
    fragmentTransaction.add(dialogFragment, tag)
    // Lets the dialog be added even after the activity saved its state, at the risk of the
    // transaction being lost on restore.
    fragmentTransaction.commitAllowingStateLoss()
    return dialogFragment
}
