/*
 * Decides when to show one-time federation onboarding: a welcome banner listing federations not
 * yet set up, and drill-in guide dialogs pointing at anchor views. Each guide waits for its
 * anchor's next pre-draw pass, so the anchor has a measured width and screen position. It then
 * shows a GuideDrillInPageDialogFragment only if the stored last-show time for that guide is not
 * positive, and stores the current time once the dialog is shown. Banner and notice state is kept
 * per federation as stored serial numbers, which
 * getShouldShowFederationWelcomeNoticeOrGuideSerialNoList subtracts from the uninitialized
 * federations.
 */
@file:JvmName("FederationGuide")

package com.selnotro.atwork.modules.federation

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentActivity
import com.velbevan.ktx.view.getAbsoluteX
import com.velbevan.ktx.view.getAbsoluteY
import com.selnotro.atwork.R
import com.selnotro.atwork.component.UnreadImageView
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.common.fragment.GuideDrillInPageDialogFragment
import com.selnotro.atwork.modules.federation.manager.FederationManager
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.w6s.ctxApp

/**
 * True while a star-user guide is queued or on screen, so repeated calls cannot stack a second
 * dialog. It is cleared when the dialog is dismissed, when no dialog can be shown, or when the
 * guide turns out to have been shown already.
 */
private var federationStarUserShowGuidePoping = false

/**
 * Shows the banner only while some uninitialized federation's serial number is absent from the
 * stored guide list; otherwise hides it and leaves its listeners unchanged.
 */
fun checkFederationWelcomeGuide(
    vgWelcomeGuide: ViewGroup,
    tvWelcomeTip: TextView,
    ivRemote: ImageView
) {
    val shouldShowFederation = shouldShowFederationWelcomeGuide()
    if (!shouldShowFederation) {
        vgWelcomeGuide.visibility = View.GONE
        return
    }

    val context = vgWelcomeGuide.context

    vgWelcomeGuide.visibility = View.VISIBLE
    //获取需要显示引导的联邦列表
    val list = getShouldShowFederationWelcomeNoticeOrGuideSerialNoList(true)

    // One pending federation is named in the tip; any other count is shown as a number, e.g. three
    // pending federations give the plural string with "3".
    if (1 == list.size) {
        tvWelcomeTip.text =
            context.getString(R.string.invite_to_join_cross_enterprise_chat_channel, list.single().showName)
    } else {
        tvWelcomeTip.text =
            context.getString(R.string.invite_to_join_cross_enterprise_chat_channels, list.size.toString())
    }

    // Tapping the icon stores the serial numbers of every federation listed now, so the next
    // computation excludes them and the banner stays hidden.
    ivRemote.setOnClickListener {
        FederationPersonalShareInfo.updateFederationWelcomeGuideShowSerialNoList(
            context,
            list.map { it.serialNo }
        )
        vgWelcomeGuide.visibility = View.GONE

    }

    // The empty listener makes the banner clickable, so taps on it are consumed by the banner
    // instead of reaching views behind it.
    vgWelcomeGuide.setOnClickListener {  }
}

/**
 * Writes the serial numbers of federations whose notice is still pending into the notice list, so
 * later notice checks exclude them.
 */
fun checkUpdateFederationWelcomeNoticeShowSerialNoList() {
    val list = getShouldShowFederationWelcomeNoticeOrGuideSerialNoList(false)
    FederationPersonalShareInfo.updateFederationWelcomeNoticeShowSerialNoList(
        ctxApp,
        list.map { it.serialNo }
    )
}

fun shouldShowFederationWelcomeGuide(): Boolean {
    return getShouldShowFederationWelcomeNoticeOrGuideSerialNoList(true).isNotEmpty()
}

fun shouldShowFederationWelcomeNotice(): Boolean {
    return getShouldShowFederationWelcomeNoticeOrGuideSerialNoList(false).isNotEmpty()
}

/**
 * An UnreadImageView anchors the guide on its inner icon view, which must be non-null here; the
 * guide is scheduled only if the item is visible now.
 */
fun checkFederationShowGuide(isVisible: () -> Boolean, itemView: View) {
    if (!isVisible()) {
        return
    }

    if (itemView.visibility == View.VISIBLE) {
        val anchorView = if (itemView is UnreadImageView) {
            itemView.iconView!!
        } else {
            itemView
        }

        // Runs once, just before the anchor is next drawn, when layout has set its width and
        // position.
        OneShotPreDrawListener.add(anchorView) {
            doCheckFederationShowGuide(anchorView)
        }
    }
}

/**
 * The pending flag is set before waiting for the draw pass, so another call made in the meantime
 * returns early instead of queuing a second dialog.
 */
fun checkFederationStarUserShowGuide(anchorView: View, anchorViewPosition: Int) {
    if (federationStarUserShowGuidePoping) {
        return
    }

    if (anchorView.visibility == View.VISIBLE) {
        federationStarUserShowGuidePoping = true
        OneShotPreDrawListener.add(anchorView) {
            doCheckFederationStarUserShowGuide(anchorView)
        }
    }
}

fun checkFederationSwitchShowGuide(anchorView: View) {
    if (anchorView.visibility == View.VISIBLE) {
        OneShotPreDrawListener.add(anchorView) {
            doCheckFederationSwitchShowGuide(anchorView)
        }
    }
}

fun doCheckFederationShowGuide(
    anchorView: View
) {
    val federationGuideLastShowTime = FederationPersonalShareInfo.getFederationGuideLastShowTime(anchorView.context)

    // A stored time of zero or less means this guide has never been shown.
    if (0 >= federationGuideLastShowTime) {
        val guideDrillInPageDialogFragment = GuideDrillInPageDialogFragment()
        guideDrillInPageDialogFragment.setGuideContent(R.string.guide_tip_click_federation)
        guideDrillInPageDialogFragment.drillReferenceCenter(
            getAbsoluteX(anchorView),
            getAbsoluteY(anchorView),
            anchorView.width + getDp2px(10f),
            anchorView.width
        )

        val activity = anchorView.context as? FragmentActivity
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            guideDrillInPageDialogFragment.show(fragmentManager, "GuideDrillInPageDialogFragment")

            // The time is stored only after the dialog is handed to a FragmentManager, so a
            // context without one leaves the guide eligible for a later call.
            FederationPersonalShareInfo.updateFederationGuideLastShowTime(
                anchorView.context,
                TimeUtil.getCurrentTimeInMillis()
            )
        }
    }
}

fun doCheckFederationStarUserShowGuide(
    anchorView: View
) {
    val federationStarUserGuideLastShowTime = FederationPersonalShareInfo.getFederationStarUserGuideLastShowTime(anchorView.context)

    // A positive time means the guide was shown before; the flag is cleared so later calls are not
    // blocked.
    if (0 < federationStarUserGuideLastShowTime) {
        federationStarUserShowGuidePoping = false
        return
    }

    val guideDrillInPageDialogFragment = GuideDrillInPageDialogFragment()
    guideDrillInPageDialogFragment.setGuideContent(R.string.guide_tip_click_star_federation_user)
    guideDrillInPageDialogFragment.drillReferenceCenter(
        getAbsoluteX(anchorView),
        getAbsoluteY(anchorView),
        anchorView.width + getDp2px(10f),
        anchorView.width
    )

    // Clearing the flag on dismiss allows a later call to check again; the stored time then keeps
    // the guide from showing a second time.
    guideDrillInPageDialogFragment.setOnDismissListener {
        federationStarUserShowGuidePoping = false
    }


    val activity = anchorView.context as? FragmentActivity
    val fragmentManager = activity?.supportFragmentManager
    if (fragmentManager != null) {
        guideDrillInPageDialogFragment.show(fragmentManager, "GuideDrillInPageDialogFragment")

        FederationPersonalShareInfo.updateFederationStarUserGuideLastShowTime(
            anchorView.context,
            TimeUtil.getCurrentTimeInMillis()
        )
    } else {
        // With no FragmentActivity to host the dialog, no dismiss will ever clear the flag, so it
        // is cleared here.
        federationStarUserShowGuidePoping = false
    }
}

fun doCheckFederationSwitchShowGuide(anchorView: View) {
    val federationGuideLastShowTime = FederationPersonalShareInfo.getFederationSwitchGuideLastShowTime(anchorView.context)

    if (0 < federationGuideLastShowTime) {
        return
    }

    val guideDrillInPageDialogFragment = GuideDrillInPageDialogFragment()
    guideDrillInPageDialogFragment.setGuideContent(R.string.guide_tip_click_federation_switch)
    guideDrillInPageDialogFragment.drillReferenceCenter(
        getAbsoluteX(anchorView),
        getAbsoluteY(anchorView),
        anchorView.width + getDp2px(10f),
        anchorView.width
    )

    val activity = anchorView.context as? FragmentActivity
    val fragmentManager = activity?.supportFragmentManager
    if (fragmentManager != null) {
        guideDrillInPageDialogFragment.show(fragmentManager, "GuideDrillInPageDialogFragment")

        FederationPersonalShareInfo.updateFederationSwitchGuideLastShowTime(
            anchorView.context,
            TimeUtil.getCurrentTimeInMillis()
        )
    }
}

/**获取应该显示"通知"或"引导"的联邦列表**/
fun getShouldShowFederationWelcomeNoticeOrGuideSerialNoList(guide: Boolean): Set<Federation> {
    // With auto-join configured, no federation needs a notice or guide.
    if (FederationConfig.isFederationAutoJoin()) {
        return setOf()
    }

    // Only federations that report themselves not initialized are candidates; a null query result
    // also yields an empty set.
    val list = FederationManager.queryDisplayAllFederationsOrNull(ctxApp)
        ?.filter { it.isNotInitialized(ctxApp) } ?: return setOf()

    if (list.isEmpty()) {
        return setOf()
    }

    val federationHaveNoticeOrGuide = if (guide) {
        FederationPersonalShareInfo.getFederationWelcomeGuideShowSerialNoList(ctxApp)
    } else {
        FederationPersonalShareInfo.getFederationWelcomeNoticeShowSerialNoList(ctxApp)
    }

    // Nothing stored yet, so every candidate is pending.
    if (federationHaveNoticeOrGuide.isNullOrEmpty()) {
        return list.toSet()
    }

    // For example, candidates with serial numbers A, B and C and a stored list holding B give a
    // set of A and C.
    return list.filter {
        !federationHaveNoticeOrGuide.contains(it.serialNo)
    }.toSet()
}

/**
 * Finds the title-bar view for the first FEDERATION entry, treating both lists as ordered alike,
 * and passes it to the single-view overload.
 */
fun checkFederationShowGuide(
    isVisible: () -> Boolean,
    mainFlowEntryItemList: List<MainFlowEntryItem>,
    viewGroupAllLayoutFlowInTitleBar: List<View>
) {
    if (!isVisible()) {
        return
    }

    val indexOfFirstFederation = mainFlowEntryItemList.indexOfFirst { it.mainFlowEntryAction == MainFlowEntryAction.FEDERATION }
    if (-1 == indexOfFirstFederation) {
        return
    }
    // An index past the end of the view list ends the check without showing a guide.
    val view = viewGroupAllLayoutFlowInTitleBar.getOrNull(indexOfFirstFederation) ?: return
    checkFederationShowGuide(isVisible, view)
}
