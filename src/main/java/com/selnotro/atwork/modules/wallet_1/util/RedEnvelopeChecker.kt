/*
 * Checks red envelope inputs against the wallet's payment settings, and runs the bind and unbind
 * requests of the payment account. checkPayLimit fetches the settings and maps them through check.
 * When fetching fails, it checks again without settings, so callers still receive one list. Bind
 * and unbind post the password, then broadcast and confirm on success. Failures from the wallet go
 * through the error-code handling, and others go to the generic handler.
 */
package com.selnotro.atwork.modules.wallet_1.util

import android.app.Activity
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AccountBindRequestJson
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.PaymentSettings
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.modules.wallet_1.service.accountBindFlow
import com.selnotro.atwork.modules.wallet_1.service.accountUnBindFlow
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/** The checks of giving red envelopes and of binding the wallet's payment account. */
object RedEnvelopeChecker {

    /**
     * The limits the inputs break, against the wallet's payment settings (amounts in fen). For the
     * identical type [amountInput] is one share, for the random type the total. Emits once; empty
     * when nothing is broken. Without the settings only the count and the least share are checked.
     */
    @JvmStatic
    fun checkPayLimit(
        activity: Activity,
        sourceInfo: SourceInfo?,
        quantity: Long?,
        amountInput: Long?,
        type: RedEnvelopeType,
        memberSize: Long
    ): Flow<ArrayList<InputError>> =
        PaymentSettingsHelper.getPaymentSettingsFlow(activity)
            .map { check(activity, it, sourceInfo, quantity, amountInput, type, memberSize) }
            .catch { emit(check(activity, null, sourceInfo, quantity, amountInput, type, memberSize)) }

    @JvmStatic
    fun check(
        activity: Activity,
        settings: PaymentSettings?,
        sourceInfo: SourceInfo?,
        quantity: Long?,
        amountInput: Long?,
        type: RedEnvelopeType,
        memberSize: Long
    ): ArrayList<InputError> {
        // Every broken limit is collected, not just the first; callers decide how many to show.
        val errors = ArrayList<InputError>()
        val maxQuantity = settings?.redPacketMaxQuantity
        if (quantity != null) {
            // A zero or negative count, such as 0 shares, gives a type 1 error.
            if (quantity < 1) {
                errors.add(InputError(1, activity.getString(R.string.red_envelope_number_min)))
            } else if (maxQuantity != null && quantity > maxQuantity) {
                // With a maximum of 100, a count of 120 is also reported as type 1.
                errors.add(InputError(1, activity.getString(R.string.red_envelope_number_max, maxQuantity.toInt())))
            }
            // Only discussions are bounded by their member count; a count of 8 in a discussion of
            // 5 adds type 2.
            if (SourceType.DISCUSSION == sourceInfo?.mSourceType && quantity > memberSize) {
                errors.add(InputError(2, activity.getString(R.string.red_envelope_number_over_member)))
            }
        }
        // With no amount, only the count errors are returned.
        if (amountInput == null) {
            return errors
        }
        // A count below 1 is treated as unknown, so the per-share checks that need it are skipped.
        val count = quantity?.takeIf { it >= 1 }
        val identical = RedEnvelopeType.identical_red_packet == type
        // Every share needs at least one fen: a random total of 5 fen over 10 shares fails with
        // type 3.
        if (amountInput < 1 || (!identical && count != null && amountInput < count)) {
            errors.add(InputError(3, activity.getString(R.string.red_envelope_amount_min)))
        }
        settings?.redPacketMaxAmount?.let { maxShare ->
            val maxShareStr = WalletHelper.divideAndFormat(maxShare, 100)
            // With a maximum share of 20000 fen, an identical share of 25000 fails as type 5, and
            // a random total of 70000 over 3 shares fails as type 4, since 70000 > 60000.
            if (identical && amountInput > maxShare) {
                errors.add(InputError(5, activity.getString(R.string.red_envelope_amount_max, maxShareStr)))
            } else if (!identical && count != null && amountInput > maxShare * count) {
                errors.add(InputError(4, activity.getString(R.string.red_envelope_amount_max, maxShareStr)))
            }
        }
        settings?.payerDailyCommonPayLimit?.let { dayLimit ->
            val total = if (identical) amountInput * (count ?: 1) else amountInput
            if (total > dayLimit) {
                errors.add(InputError(5, activity.getString(R.string.red_envelope_amount_over_day_limit, WalletHelper.divideAndFormat(dayLimit, 100))))
            }
        }
        return errors
    }

    /** Binds the payment account after the wallet checked the login [password]. */
    @JvmStatic
    fun postAccountBind(activity: Activity, password: String) {
        activity.accountBindFlow(AccountBindRequestJson(WalletHelper.walletProvider, password))
            .onEach { response ->
                response.result?.let { sendBindSuccessBroadCast(activity, it) }
                // The success dialog shows even when the answer has no result to broadcast.
                bindSuccessDialog(activity)
            }
            .catch { onFail(activity, it) }
            .launchIn(activity.getCoroutineScope())
    }

    /** Unbinds the payment account after the wallet checked the login [password]. */
    @JvmStatic
    fun postAccountUnBind(activity: Activity, password: String) {
        activity.accountUnBindFlow(AccountBindRequestJson(WalletHelper.walletProvider, password))
            .onEach {
                sendUnBindSuccessBroadCast(activity)
                AtworkToast.showResToast(R.string.unbind_alipay_success)
            }
            .catch { onFail(activity, it) }
            .launchIn(activity.getCoroutineScope())
    }

    private fun onFail(activity: Activity, error: Throwable) {
        // Refusals from the wallet carry an error code and are handled by it; anything else goes
        // to the generic handler.
        if (error is HttpResultException) {
            checkErrorCode(activity, error.errorCode)
        } else {
            ErrorHandleUtil.handleError(error)
        }
    }
}
