package com.selnotro.atwork.utils

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selnotro.atwork.R
import com.w6s.base.BasicApplication

/**
 * Limits of the free ("community") edition, as the domain settings from the server state them:
 * features not granted are refused, and messages older than the free period can't be opened.
 */
object VipVersionHelper {

    private const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000
    private const val TIP_DIALOG_TAG = "VIP_VERSION_TIP"

    /** Whether this is the free edition. */
    @JvmStatic
    fun isCommunity(): Boolean = BasicApplication.sDomainSettings?.edition.equals("community", ignoreCase = true)

    /** Whether the feature has been granted to this domain. */
    @JvmStatic
    fun isVipFlag(feature: String): Boolean = BasicApplication.sDomainSettings?.vipFeatures?.contains(feature) == true

    /** Whether the free edition shows the feature. */
    @JvmStatic
    fun isVisibleFeature(feature: String): Boolean = isVipFlag(feature)

    /**
     * In the free edition without [feature], shows the upgrade tip and returns true (the caller
     * stops); otherwise returns false.
     */
    @JvmStatic
    fun showFreeTipDialog(fragmentManager: FragmentManager?, feature: String): Boolean {
        if (!isCommunity() || isVipFlag(feature)) {
            return false
        }
        showVipVersionTipDialog(fragmentManager, false)
        return true
    }

    /**
     * Whether a message of [time] is older than the free edition lets users open. When it is and
     * [showTip] is set, the upgrade tip is shown.
     */
    @JvmStatic
    @JvmOverloads
    fun isOverDaysFreeVersion(fragmentManager: FragmentManager?, time: Long, showTip: Boolean = true): Boolean {
        if (!isCommunity()) {
            return false
        }
        val days = BasicApplication.sDomainSettings?.freeMessageDays ?: 30
        val over = System.currentTimeMillis() - time > days * ONE_DAY_MILLIS
        if (over && showTip) {
            showVipVersionTipDialog(fragmentManager, false)
        }
        return over
    }

    /** Shows the tip about the paid edition. */
    @JvmStatic
    fun showVipVersionTipDialog(fragmentManager: FragmentManager?, fromFreeTip: Boolean) {
        fragmentManager ?: return
        if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(TIP_DIALOG_TAG) != null) {
            return
        }
        VipVersionTipDialogFragment().show(fragmentManager, TIP_DIALOG_TAG)
    }

    class VipVersionTipDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.vip_version_tip_title)
                .setMessage(R.string.vip_version_tip_content)
                .setPositiveButton(R.string.ok, null)
                .create()
    }
}
