/*
 * Binds one row of a bing list from a Bing and routes taps on its parts. setBingRoom fills the row
 * in a fixed order: the header, then the shared content, attachment and source helpers, then the
 * footer and the select icon. The footer's date line comes from setDateIndicator. Attachment taps
 * go through bingAttachmentClickListener, which picks a viewer by media type. The hosting fragment
 * supplies the context, activity and child fragment manager throughout, so the row must only be
 * bound and tapped while that fragment is attached, because requireContext and requireActivity
 * throw otherwise.
 */
package com.selnotro.atwork.modules.bing.component

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewBingContentItemBinding
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.modules.bing.listener.OnBingItemMoreClickListener
import com.selnotro.atwork.modules.bing.util.showBingAttachments
import com.selnotro.atwork.modules.bing.util.showBingContent
import com.selnotro.atwork.modules.bing.util.showBingSource
import com.selnotro.atwork.modules.bing.util.showFileStatusFragmentInAttach
import com.selnotro.atwork.modules.bing.util.showHyperLink
import com.selnotro.atwork.modules.bing.util.showImageSwitchFragmentInAttach
import com.selnotro.atwork.utils.AvatarHelper
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.w6s.model.bing.BingMediaFollow

/**
 * Bing列表-内容元素布局
 */
class BingContentItem(val fragment: Fragment, val listener: OnBingItemMoreClickListener?) : LinearLayout(fragment.requireContext()) {

    /**
     * Created once per row and reused by every later setBingRoom call, so each call must overwrite
     * whatever it shows.
     */
    private val binding = inflate(ViewBingContentItemBinding::inflate)

    /**
     * A null bing leaves the views as the last bind left them. The more-button listener is still
     * replaced, so a tap then does nothing.
     */
    fun setBingRoom(bing: Bing?, selectMode: Boolean) {
        if (bing != null) {
            showBingHeader(bing)
            showBingContent(binding.tvBingTitle, binding.vBingVoice.root, binding.vBingVoice.tvVoiceDuration, bing)
            showBingAttachments(fragment.requireContext(), binding.vAttachmentLayout, bing, bingAttachmentClickListener(fragment, bing))
            showBingSource(fragment.requireContext(), binding.tvBingSource, bing)
            showBingFooter(bing)
            with(binding.ivBingSelectIcon) {
                visibility = if (selectMode) VISIBLE else GONE
                isChecked = bing.selected
                // Uses the same selected flag as isChecked, so the drawable and the checked state
                // always match.
                background = fragment.requireContext().getDrawable(if (bing.selected) R.mipmap.icon_bing_item_selected else R.mipmap.icon_bing_item_unselected)
            }
        }

        // Captures this call's bing, so a recycled row reports the id of the bing bound most
        // recently.
        binding.ivMore.setOnClickListener {
            if (bing != null && listener != null) {
                listener.onItemMoreClick(bing.bingId)
            }
        }

    }

    private fun showBingHeader(bing: Bing) {
        // Rows for the creator show the status title and the divider; other rows show the avatar,
        // name and unread dot instead.
        val myCreated = bing.isBingCreator

        // INVISIBLE rather than GONE keeps the layout's space reserved for other users' rows.
        binding.vBingStatusTitleLayout.visibility = if (myCreated) VISIBLE else INVISIBLE
        binding.vDiver.visibility = if (myCreated) VISIBLE else GONE

        binding.ivAvatar.visibility = if (!myCreated) VISIBLE else GONE
        binding.tvUserName.visibility = if (!myCreated) VISIBLE else GONE
        binding.vUnreadDot.visibility = if (!bing.isConfirmed && !myCreated) VISIBLE else GONE
        if (myCreated) {
            // With no members, the status texts keep their values from any earlier bind.
            if (bing.members.isEmpty()) {
                return
            }
            binding.tvBingStatusTitle2.text = bing.members[0].participantTitle
            // With 5 members the suffix is formatted with "4"; with 2 or fewer there is no suffix.
            val suffixString = if (bing.members.size > 2) fragment.requireContext().getString(R.string.bing_select_contact_suffix, (bing.members.size - 1).toString()) else ""
            val statusString = when {
                // Checked in order, so if both lists match (for example, 1 member and both lists
                // empty), all-unread wins. With 4 members, 3 unconfirmed gives all-unread, 3
                // confirmed gives all-read, and 1 unconfirmed gives someone-unread with "1".
                bing.members.size - 1 == bing.unConfirmList.size -> fragment.requireContext().getString(R.string.bing_all_unread)
                bing.members.size - 1 == bing.confirmList.size -> fragment.requireContext().getString(R.string.bing_all_read)
                else -> fragment.requireContext().getString(R.string.bing_someone_unread, bing.unConfirmList.size.toString())
            }
            binding.tvBingStatusTitle3.text = "${suffixString}   ${statusString}"
        } else {
            // Other users' rows load the owner's avatar and let BingManagerV2 fill the name view
            // from these params.
            AvatarHelper.setUserAvatarById(binding.ivAvatar, bing.ownerId, AtworkConfig.DOMAIN_ID, true, true)

            BingManagerV2.INSTANCE.setReadableTitle(SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(binding.tvUserName)
                    .setUserId(bing.ownerId)
                    .setDomainId(AtworkConfig.DOMAIN_ID)
                    .setDiscussionId(bing.discussionId))
        }
    }

    private fun showBingFooter(bing: Bing) {
        // Zero replies shows an empty label instead of "0".
        binding.tvCommentNum.text = if (bing.replyCount == 0) "" else bing.replyCount.toString()
        binding.tvNewReply.visibility = if (bing.newReply()) VISIBLE else GONE
        setDateIndicator(bing)
    }

    /**
     * Later checks override earlier ones: the channel sets the icon and label, a pending delay
     * replaces them and the time, and unicast replaces the icon and label again.
     */
    private fun setDateIndicator(bing: Bing) {
        // 初始化状态 不予显示以及默认显示发送时间
        var indicatorIcon: Int = -1
        var indicatorText: String = ""
        var indicatorTime: Long = bing.modifyTime
        when (bing.channel) {
            "sms" -> {
                indicatorIcon = R.mipmap.icon_bing_main_sms
                indicatorText = "${context.getString(R.string.bing_sms_notify2)}: "
            }
            "vms" -> {
                indicatorIcon = R.mipmap.icon_bing_main_tel
                indicatorText = "${context.getString(R.string.bing_tel_notify2)}: "
            }
        }
        // A delayTrigger of -1 means no delay. Only a future trigger shows the scheduled time
        // instead of modifyTime.
        if (-1L != bing.delayTrigger && TimeUtil.getCurrentTimeInMillis() < bing.delayTrigger) {
            indicatorIcon = R.mipmap.icon_bing_main_start_time
            indicatorText = "${context.getString(R.string.bing_send_on_time)}: "
            indicatorTime = bing.delayTrigger
        }
        // When delayTrigger is -1, the current time is always greater, so unicast applies. While a
        // delay is still pending it is skipped, and the scheduled-time display stays.
        if ("unicast".equals(bing.replyPolicy, true) && TimeUtil.getCurrentTimeInMillis() > bing.delayTrigger) {
            indicatorIcon = R.mipmap.icon_bing_main_each
            indicatorText = "${context.getString(R.string.bing_send_by_condition)}: "
        }
        // A value of -1 clears the left drawable, so a recycled row drops the previous icon.
        binding.tvDateTime.setCompoundDrawablesWithIntrinsicBounds(if (indicatorIcon == -1) null else ContextCompat.getDrawable(fragment.requireContext(), indicatorIcon), null, null, null)
        val timeStr = TimeUtil.getStringForMillis(indicatorTime, TimeUtil.getTimeFormat8(binding.tvDateTime.context))
        binding.tvDateTime.text = "$indicatorText$timeStr"
    }
}

/** Opens a bing's image, file or link tapped in its list row or its detail. */
fun bingAttachmentClickListener(fragment: Fragment, bing: Bing): OnBingAttachmentItemClickListener = object : OnBingAttachmentItemClickListener {
    override fun onItemClick(bingMediaFollow: BingMediaFollow, position: Int, bingAttachmentView: BingAttachmentView?) {
        if (bingMediaFollow is BingAttachment) {
            // Writes the bing owner into the attachment before either viewer opens it; this
            // changes the shared attachment object.
            bingMediaFollow.fileAuthorId = bing.ownerId
            if (bingMediaFollow.isImgType) {
                showImageSwitchFragmentInAttach(fragment.requireActivity(), bing, bingMediaFollow)
                return
            }

            // Every attachment that is not an image goes to the file status view. Other media
            // types are ignored.
            showFileStatusFragmentInAttach(fragment.requireActivity(), fragment.childFragmentManager, "", bingMediaFollow, bingAttachmentView)
        } else if (bingMediaFollow is BingHyperlink) {
            showHyperLink(fragment.requireActivity(), bingMediaFollow)
        }
    }
}
