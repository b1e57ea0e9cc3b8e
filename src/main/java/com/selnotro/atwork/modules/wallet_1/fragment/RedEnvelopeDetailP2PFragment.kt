/*
 * Shows the detail screen of a one-to-one red packet, reading a RedPacket from the fragment
 * arguments, then taking the viewer's own record and the first collect record from it. updateViews
 * fills the shared header (cover, sender avatar, name and blessing), then picks exactly one of
 * five display states; each state method sets the visibility of the same group of views. Two of
 * those states move the collector info row under a different anchor view by rewriting its
 * constraint layout params. onViewCreated runs views, then listeners, then data, so clicks and app
 * bar callbacks are wired before any content is shown. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.selnotro.atwork.modules.wallet_1.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.velbevan.workplus.resources.R.color
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentRedEnvelopeDetailP2pV2Binding
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketInfo
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.wallet_1.activity.MyWalletActivity
import com.selnotro.atwork.modules.wallet_1.component.AppBarStateChangeListener
import com.selnotro.atwork.modules.wallet_1.util.checkAccountBindAfterGrab
import com.selnotro.atwork.modules.wallet_1.util.WalletHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.google.android.material.appbar.AppBarLayout
import com.selnotro.atwork.component.popview.PopUpView

class RedEnvelopeDetailP2PFragment : BackHandledFragment() {

    private var _binding: FragmentRedEnvelopeDetailP2pV2Binding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView, so every
     * caller must run while the view exists.
     */
    private val binding: FragmentRedEnvelopeDetailP2pV2Binding
        get() = _binding!!

    /**
     * Mirrors the last settled app bar state reported by the offset listener; it stays false until
     * an EXPANDED state is reported, even though initAppbar asks for expansion.
     */
    private var isExpand = false

    private var redPacketInfo: RedPacket? = null
    private var selfPacketInfo: RedPacketInfo? = null
    private var collectPacketInfo: RedPacketInfo? = null
    /**
     * Nullable because arguments?.getBoolean yields null when there are no arguments; updateViews
     * acts only on an exact true.
     */
    private var shouldCheckAccountBind: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRedEnvelopeDetailP2pV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListener()
        initData()
    }

    private fun initData() {
        redPacketInfo = arguments?.getParcelable("red_packet_detail_info")
        shouldCheckAccountBind= arguments?.getBoolean("should_check_account_bind")
        selfPacketInfo = redPacketInfo?.self
        // Takes only the first collect record; a null or empty list leaves it null, so for
        // collects [a, b] the value is a and b is never shown.
        collectPacketInfo = redPacketInfo?.collects?.let {
            if (it.isEmpty()) {
                null
            } else it[0]
        }
        updateViews()
    }

    private fun initViews() {
        StatusBarUtil.setTransparentForImageView(activity, binding.rlTitleBarInner)
        initAppbar()
    }

    private fun initAppbar() {
        binding.appbar.setExpanded(true)
    }

    /**
     * 根据当前用户是发送方还是接收方，以及红包的领取、过期状态，切换详情页显示内容
     */
    private fun updateViews() {
        // Runs before any view is filled, on every call, when the caller asked for the bind check
        // after a grab.
        if (shouldCheckAccountBind == true) {
            mActivity.checkAccountBindAfterGrab()
        }

        redPacketInfo?.let {
            // A collected cover loads that image and shows the expand arrow; without one the
            // default cover is used and the arrow is hidden, so the header cannot be toggled.
            it.collectedCover?.apply {
                ImageCacheHelper.displayImageByMediaId(this, binding.ivRedEnvelopeDetailHeader, ImageCacheHelper.getDefaultImageOptions(false, true, true))
                binding.ivExpandAction.visibility = View.VISIBLE
            } ?: apply {
                binding.ivRedEnvelopeDetailHeader.setImageResource(R.mipmap.red_envelope_cover)
                binding.ivExpandAction.visibility = View.GONE
            }

            val uid = it.redPacket?.accountId
            val domainId = it.redPacket?.transactionDomainId

            // A null account id skips only the avatar; the readable name lookup below still runs
            // with a null user id and falls back to the payer text.
            uid?.let {
                AvatarHelper.setUserAvatarById(
                        binding.ivRedEnvelopeUserHead,
                        uid,
                        domainId,
                        false,
                        true
                )
            }

            ContactShowNameHelper.setReadableNames(
                    SetReadableNameParams().setUserId(uid)
                    .setDomainId(domainId)
                    .setFailName(it.payer)
                    .setTitleHolder(getString(R.string.red_envelope_with_sender1))
                    .setTextView(binding.tvRedEnvelopeUserName)
            )

            binding.tvRedEnvelopeBlessingWords.text = it.redPacket?.summary

            val sendFromMe = it.sendFromMe(mActivity)
            val snatchedOut = it.snatchedOut()
            val expired = it.expired()

            // Branch order decides overlaps: the viewer's own refund-pending record wins before
            // the sender check, and for a sender a packet that is both snatched out and expired
            // shows the collected state, not the expired one.
            when {
                selfPacketInfo?.collectNotBind2Refunded() == true -> receiveUnbind2RefundedUI()
                !sendFromMe -> receiveCollectedUI()
                snatchedOut -> senderCollectedUI()
                expired -> senderExpiredUI()
                else -> senderWait2CollectUI()
            }
        }
    }

    private fun receiveUnbind2RefundedUI() {
        binding.tvRedEnvelopeGetTip.visibility = View.GONE

        // 领取人信息
        binding.rlCollectInfo.visibility = View.GONE

        binding.tvRollbackTip.visibility = View.GONE

        // A missing own record or an amount of zero or less hides the detail row, amount and
        // collector row together.
        selfPacketInfo?.takeIf {
            it.amount > 0
        }?.run {
            // 查看领取详情
            binding.llRedEnvelopeSeeDetail.visibility = View.VISIBLE
            binding.tvRedEnvelopeSeeDetail.text = getString(R.string.rollback_to_sender)
            binding.tvRedEnvelopeSeeDetail.setTextColor(ContextCompat.getColor(mActivity, color.wallet_light_red))
            binding.ivRedEnvelopeSeeDetail.setImageResource(R.mipmap.red_envelope_detail_see_detail_arrow_red)

            binding.clRedEnvelopeAmount.visibility = View.VISIBLE
            val amount = WalletHelper.amountLong2Str(this.amount)
            binding.tvRedEnvelopeAmount.text = amount

            // The collector row is re-anchored here because senderCollectedUI anchors it under the
            // get-tip text, which is hidden in this state.
            binding.llCollectUserInfo.visibility = View.VISIBLE
            // 此处将之前的引用关系从 binding.tvRedEnvelopeGetTip 取消，引用到binding.llRedEnvelopeSeeDetail
            quoteUserInfo2SeeDetail()

            binding.ivRedpacketRefundInquiry.visibility = View.VISIBLE
            binding.tvUnbindAccountRefund.visibility = View.VISIBLE

            updatePersonUI(this)
        } ?: run {
            binding.llRedEnvelopeSeeDetail.visibility = View.GONE
            binding.clRedEnvelopeAmount.visibility = View.GONE
            binding.llCollectUserInfo.visibility = View.GONE
        }
    }

    private fun quoteUserInfo2SeeDetail() {
        // Pins the row to both parent edges and below the see-detail row; assigning the params
        // back to the view is what makes the new constraints take effect.
        val llCollectUserInfoParams =
                binding.llCollectUserInfo.layoutParams as ConstraintLayout.LayoutParams
        llCollectUserInfoParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        llCollectUserInfoParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        llCollectUserInfoParams.topToBottom = binding.llRedEnvelopeSeeDetail.id
        binding.llCollectUserInfo.layoutParams = llCollectUserInfoParams
    }

    private fun receiveCollectedUI() {
        binding.tvRedEnvelopeGetTip.visibility = View.GONE

        // 领取人信息
        binding.rlCollectInfo.visibility = View.GONE

        binding.tvRollbackTip.visibility = View.GONE

        binding.llCollectUserInfo.visibility = View.GONE

        // Only a positive own amount shows the deposited note and the amount, for example a stored
        // amount passed through amountLong2Str; otherwise both are hidden.
        selfPacketInfo?.takeIf {
            it.amount > 0
        }?.run {
            // 查看领取详情
            binding.llRedEnvelopeSeeDetail.visibility = View.VISIBLE
            binding.tvRedEnvelopeSeeDetail.text = getString(R.string.red_envelope_has_deposited_into_account)
            binding.tvRedEnvelopeSeeDetail.setTextColor(ContextCompat.getColor(mActivity, color.wallet_type_text_color))
            binding.ivRedEnvelopeSeeDetail.setImageResource(R.mipmap.red_envelope_detail_see_detail_arrow)

            binding.clRedEnvelopeAmount.visibility = View.VISIBLE
            val amount = WalletHelper.amountLong2Str(this.amount)
            binding.tvRedEnvelopeAmount.text = amount
        } ?: run {
            binding.llRedEnvelopeSeeDetail.visibility = View.GONE
            binding.clRedEnvelopeAmount.visibility = View.GONE
        }
    }

    /**
     * 发送者查看，已领完显示
     */
    private fun senderCollectedUI() {
        // 查看领取详情
        binding.llRedEnvelopeSeeDetail.visibility = View.GONE
        binding.clRedEnvelopeAmount.visibility = View.GONE

        // 领取人信息
        binding.tvRedEnvelopeGetTip.visibility = View.VISIBLE
        binding.rlCollectInfo.visibility = View.GONE
        binding.tvRollbackTip.visibility = View.GONE
        binding.llCollectUserInfo.visibility = View.VISIBLE
        // 此处将之前的引用关系从 binding.llRedEnvelopeSeeDetail 取消，引用到binding.tvRedEnvelopeGetTip
        quoteUserInfo2GetTip()

        // The tip is built from the first collector's amount only, and the refund icon and note
        // show only when that collector's record is pending a refund; with no collector both stay
        // hidden.
        collectPacketInfo?.let {
            val pay = String.format("%s", WalletHelper.amountLong2Str(it.amount))
            binding.tvRedEnvelopeGetTip.text = String.format(getString(R.string.user_red_envelope_self_grabbed_status), pay)
            // 领取人的个人信息
            updatePersonUI(it)

            if (it.collectNotBind2Refunded()) {
                binding.ivRedpacketRefundInquiry.visibility = View.VISIBLE
                binding.tvUnbindAccountRefund.visibility = View.VISIBLE
            } else {
                binding.ivRedpacketRefundInquiry.visibility = View.GONE
                binding.tvUnbindAccountRefund.visibility = View.GONE
            }
        } ?: run {
            binding.ivRedpacketRefundInquiry.visibility = View.GONE
            binding.tvUnbindAccountRefund.visibility = View.GONE
        }
    }

    private fun quoteUserInfo2GetTip() {
        // Mirror of quoteUserInfo2SeeDetail with the get-tip text as the top anchor; whichever of
        // the two ran last sets where the row sits.
        val llCollectUserInfoParams =
                binding.llCollectUserInfo.layoutParams as ConstraintLayout.LayoutParams
        llCollectUserInfoParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        llCollectUserInfoParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        llCollectUserInfoParams.topToBottom = binding.tvRedEnvelopeGetTip.id
        binding.llCollectUserInfo.layoutParams = llCollectUserInfoParams
    }

    /**
     * 发送者查看，已过期
     */
    private fun senderExpiredUI() {
        // 领取人信息
        binding.tvRedEnvelopeGetTip.visibility = View.GONE
        binding.rlCollectInfo.visibility = View.VISIBLE
        binding.tvRollbackTip.visibility = View.VISIBLE

        // 查看领取详情
        binding.llRedEnvelopeSeeDetail.visibility = View.GONE
        binding.clRedEnvelopeAmount.visibility = View.GONE

        binding.llCollectUserInfo.visibility = View.GONE

        // The format string gets the fixed values "0", "1" and "0.00" followed by the packet's
        // total amount as its four arguments.
        redPacketInfo?.apply {
            // 过期退款显示内容
            val detailTip = String.format(getString(R.string.red_envelope_expired_sender), "0", "1", "0.00", WalletHelper.amountLong2Str(amount))
            binding.tvCollectInfo.text = detailTip
        }
    }

    /**
     * 发送者查看，待领取
     */
    private fun senderWait2CollectUI() {
        // 查看领取详情
        binding.llRedEnvelopeSeeDetail.visibility = View.GONE
        binding.clRedEnvelopeAmount.visibility = View.GONE

        // 领取人信息
        binding.tvRedEnvelopeGetTip.visibility = View.VISIBLE
        binding.rlCollectInfo.visibility = View.GONE
        binding.tvRollbackTip.visibility = View.VISIBLE
        binding.llCollectUserInfo.visibility = View.GONE

        // Inside run, amount is the packet's total amount; the local val of the same name then
        // shadows it for the tip text.
        redPacketInfo?.run {
            val amount = String.format("%s", WalletHelper.amountLong2Str(amount))
            binding.tvRedEnvelopeGetTip.text = String.format(getString(R.string.user_red_envelope_peer_not_grab), amount)
        }
    }

    /**
     * Fills the single collector row from one record; used for the viewer's own refund-pending
     * record and for the first collector seen by the sender.
     */
    private fun updatePersonUI(packetInfo: RedPacketInfo) {
        packetInfo.apply {
            val avatar = accountId
            val domainId = transactionDomainId

            // Avatar and readable name need a non-null account id, while the time and amount lines
            // below are always written, so a record without an id still shows its time and amount.
            avatar?.let {
                AvatarHelper.setUserAvatarById(binding.ivRecordUserHead, avatar, domainId, false, true)
            }
            val discussionId = discussionId
            avatar?.run {
                ContactShowNameHelper.setReadableNames(
                    SetReadableNameParams.newSetReadableNameParams().setUserId(avatar)
                        .setDomainId(domainId)
                        .setDiscussionId(discussionId)
                        .setTextView(binding.tvRecordUserName))
            }

            binding.tvRecordUserTime.text = WalletHelper.timeMillisFormat(createTime)
            // The amount string gets the unit string appended directly, with no separator.
            binding.tvRecordUserAmount.text = "${WalletHelper.amountLong2Str(amount)}${getString(R.string.red_envelope_unit)}"
        }
    }

    private fun initListener() {
        binding.flLeftest.setOnClickListener {
            onBackPressed()
        }

        // Debounced so rapid taps do not open the wallet activity more than once.
        binding.llRedEnvelopeSeeDetail.setOnClickListenerDebounce {
            startActivity(MyWalletActivity.getIntent(mActivity))
        }

        // The tap only requests expand or collapse; the arrow flips later, when the offset
        // listener reports the settled state.
        binding.ivExpandAction.setOnClickListener {
            if (isExpand) {
                binding.appbar.setExpanded(false)
            } else {
                binding.appbar.setExpanded(true)
            }
        }
        binding.appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, verticalOffset: Int, state: State) {
                // Intermediate states fall through the empty branch, so isExpand and the arrow
                // keep their last settled value while the bar is moving.
                when (state) {
                    State.EXPANDED -> {
                        updateExpandState(true)
                    }
                    State.COLLAPSED -> {
                        updateExpandState(false)
                    }
                    else -> {
                    }
                }
            }
        })

        binding.ivRedpacketRefundInquiry.setOnClickListener {
            showUnBindPopUpView()
        }
    }

    private fun updateExpandState(isExpand: Boolean) {
        // Acts only on a real change, so repeated callbacks with the same state do not touch the
        // view.
        if (this.isExpand != isExpand) {
            this.isExpand = isExpand

            if (isExpand) {
                // A vertical scale of -1 mirrors the arrow image, so the same image points the
                // other way while the bar is expanded.
                binding.ivExpandAction.scaleY = -1f
            } else {
                binding.ivExpandAction.scaleY = 1f
            }
        }
    }

    private fun showUnBindPopUpView() {
        // Builds a one-item popup with the refund explanation text and shows it below the refund
        // inquiry icon that was tapped.
        val view = PopUpView(mActivity).apply {
            addPopItem(R.string.red_envelope_roll_back_popup, 0)
        }
        view.popBelowSpaceCompatible(binding.ivRedpacketRefundInquiry)
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding releases the view tree; any later use of binding will throw.
        _binding = null
    }
}
