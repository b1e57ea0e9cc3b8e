/*
 * Shows the details of one red packet passed in through the fragment arguments: the header cover,
 * the sender's avatar and name, the blessing words, the current user's own collected amount, the
 * list of collections and a status sentence. onViewCreated runs initViews, initListener and
 * initData in that order, and initData fills every view once through updateViews. App bar offset
 * events keep isExpand and the expand arrow in step, and they hide the receiver block while the
 * bar is collapsed; the expand button reads isExpand to decide which way to move the bar. The
 * binding is valid only between onCreateView and onDestroyView.
 */
package com.selnotro.atwork.modules.wallet_1.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.velbevan.workplus.resources.R as ResourcesR
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentRedEnvelopeDetailP2nBinding
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacket
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketInfo
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_COLLECT
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.wallet_1.activity.MyWalletActivity
import com.selnotro.atwork.modules.wallet_1.adapter.RedEnvelopeRecordsAdapter
import com.selnotro.atwork.modules.wallet_1.component.AppBarStateChangeListener
import com.selnotro.atwork.modules.wallet_1.util.checkAccountBindAfterGrab
import com.selnotro.atwork.modules.wallet_1.util.WalletHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.google.android.material.appbar.AppBarLayout

class RedEnvelopeDetailP2NFragment : BackHandledFragment() {

    private val TAG = "RedEnvelopeDetailP2NFra"

    private var _binding: FragmentRedEnvelopeDetailP2nBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView clears _binding, so listeners that
     * fire late must not touch it.
     */
    private val binding get() = _binding!!

    private var recordsAdapter: RedEnvelopeRecordsAdapter? = null

    private var redPacketInfo: RedPacket? = null
    private var selfPacketInfo: RedPacketInfo? = null
    /**
     * initData overwrites this with the argument value; it becomes null when there are no
     * arguments, and updateViews then skips the bind check because it tests for true only.
     */
    private var shouldCheckAccountBind: Boolean? = false

    private var collectPackets: List<RedPacketInfo>? = listOf()
    /**
     * Holds the last full state passed to updateExpandState. It starts false even though
     * initAppbar asks for expansion, so the first EXPANDED event sets it to true.
     */
    private var isExpand = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRedEnvelopeDetailP2nBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews creates the adapter before initListener registers its click listener, which is
        // skipped if the adapter is null, and initData runs last so updateViews can fill the
        // adapter.
        initViews()
        initListener()
        initData()
    }

    private fun initData() {
        // A missing packet leaves redPacketInfo null, and updateViews then stops right after the
        // account bind check.
        redPacketInfo = arguments?.getParcelable("red_packet_detail_info")
        shouldCheckAccountBind = arguments?.getBoolean("should_check_account_bind")

        selfPacketInfo = redPacketInfo?.self
        collectPackets = redPacketInfo?.collects

        updateViews()
    }

    private fun initViews() {
        StatusBarUtil.setTransparentForImageView(activity, binding.rlTitleBarInner)
        initRecyclerView()
        initAppbar()
    }

    private fun initAppbar() {
        binding.appbar.setExpanded(true)
    }

    private fun initRecyclerView() {
        binding.rvGrabRedEnvelopeRecords.layoutManager = LinearLayoutManager(mActivity)

        recordsAdapter = RedEnvelopeRecordsAdapter()
        recordsAdapter?.apply {
            setAnimationEnable(true)
            binding.rvGrabRedEnvelopeRecords.adapter = this
        }
    }

    private fun updateViews() {
        // Runs before the null return, so the bind check happens even when there is no packet
        // info.
        if (shouldCheckAccountBind == true) {
            checkAccountBindAfterGrab(mActivity)
        }
        val redPacketInfo = this.redPacketInfo ?: return

        // With a collected cover, the header loads it by media id and the expand button is shown.
        // Without one, the built-in cover is used and the expand button is hidden, which removes
        // the manual toggle.
        redPacketInfo.collectedCover?.let {
            ImageCacheHelper.displayImageByMediaId(
                it,
                binding.ivRedEnvelopeDetailHeader,
                ImageCacheHelper.getDefaultImageOptions(false, true, true)
            )
            binding.ivExpandAction.isVisible = true
        } ?: kotlin.run {
            binding.ivRedEnvelopeDetailHeader.setImageResource(R.mipmap.red_envelope_cover)
            binding.ivExpandAction.isVisible = false
        }

        // Inside run, redPacket, payer and isRandomRedPacket resolve against the RedPacket
        // receiver. payer is the fallback name used when the readable-name lookup fails.
        redPacketInfo.run {
            val accountId = redPacket?.accountId
            val accountDomain = redPacket?.transactionDomainId
            val payerAccountId = accountId
            val payerAccountDomain = accountDomain

            accountId?.let {
                AvatarHelper.setUserAvatarById(binding.ivRedEnvelopeUserHead,
                    it, accountDomain, false, true)

            }
            ContactShowNameHelper.setReadableNames(
                SetReadableNameParams()
                    .setUserId(payerAccountId)
                    .setDomainId(payerAccountDomain)
                    .setFailName(payer)
                    .setTitleHolder(getString(R.string.red_envelope_with_sender1))
                    .setTextView(binding.tvRedEnvelopeUserName)
            )

            binding.ivRedEnvelopePinIcon.isVisible = isRandomRedPacket

            binding.tvRedEnvelopeBlessingWords.text = redPacket?.summary.orEmpty()
        }

        // 领取金额
        selfPacketInfo?.takeIf { it.amount > 0 }?.let {
            // Shown only when the user's own record exists and its amount is above zero; a zero or
            // missing record hides the whole receiver group.
            binding.gpRedEnvelopeReceiver.isVisible = true

            binding.tvRedEnvelopeAmount.text = WalletHelper.amountLong2Str(it.amount)
            // Both branches use the same arrow image and differ only in text and colour.
            // mActivity!! throws if the fragment is detached at this point.
            if (it.collectNotBind2Refunded()) {
                binding.tvRedEnvelopeSeeDetail.text = getString(R.string.rollback_to_sender)
                binding.tvRedEnvelopeSeeDetail.setTextColor(ContextCompat.getColor(mActivity!!, ResourcesR.color.wallet_light_red))

                binding.ivRedEnvelopeSeeDetail.setImageResource(R.mipmap.red_envelope_detail_see_detail_arrow)
            } else {
                binding.tvRedEnvelopeSeeDetail.text = getString(R.string.red_envelope_has_deposited_into_account)
                binding.tvRedEnvelopeSeeDetail.setTextColor(ContextCompat.getColor(mActivity!!, ResourcesR.color.wallet_type_text_color))

                binding.ivRedEnvelopeSeeDetail.setImageResource(R.mipmap.red_envelope_detail_see_detail_arrow)
            }
        } ?: kotlin.run {
            binding.gpRedEnvelopeReceiver.isVisible = false
        }


        // 领取列表
        collectPackets?.let { recordsAdapter?.setListAndType(it, TYPE_COLLECT) }

        // 状态文字
        val expired = redPacketInfo.expired()
        val snatchedOut = redPacketInfo.snatchedOut()
        val sendFromMe = redPacketInfo.sendFromMe(mActivity)
        val duration = redPacketInfo.redPacket?.duration ?: 0L
        val durationStr = WalletHelper.duration2TimeAndFormat(mActivity, duration)
        val amountLong = redPacketInfo.redPacket?.amount ?: 0L
        val amount = WalletHelper.amountLong2Str(amountLong)
        // Drawn amount is the total minus the remaining balance; for example, amount 1000 and
        // balance 300 pass 700 to amountLong2Str. A missing field counts as 0.
        val drawOutAmountStr =
            WalletHelper.amountLong2Str(amountLong - (redPacketInfo.redPacket?.balance ?: 0L))
        // Grabbed count is quantity minus surplus, so 10 and 4 give 6.
        val drawOutCount =
            (redPacketInfo.redPacket?.quantity ?: 0L) - (redPacketInfo.redPacket?.surplus
                ?: 0L)
        val groupGrabRedEnvelopeStatusPayee =
            getString(R.string.discussion_red_envelope_grabbed_status_payee)
        val grabbouredOutStatusTipEnd =
            getString(R.string.red_envelope_had_been_grabbed_out_chat_tip_end)
        val groupGrabRedEnvelopeStatus = getString(R.string.discussion_red_envelope_grabbed_status)
        val grabRedEnvelopeStatusTipEnd =
            getString(R.string.discussion_red_envelope_grabbed_status_tip_end)
        val grabRedEnvelopeStatusTip = getString(R.string.red_envelope_expired_sender)
        val redEnvelopeStatusExpire = getString(R.string.red_envelope_expired_receive)

        // The rollback tip is visible only to the sender while the packet still has shares left.
        binding.tvRollbackTip.isVisible = sendFromMe && !snatchedOut



        // snatchedOut is tested before expired, so a packet that is both shows the snatched-out
        // text. The argument order must match each format string. The snatched-out sender string
        // gets quantity, total and duration; the receiver string gets quantity and duration. The
        // expired strings get grabbed count, quantity, grabbed amount and total. The default
        // strings get a single count string such as "6/10", with the sender string also getting
        // the grabbed and total amounts.
        when {
            snatchedOut -> if (sendFromMe) {
                String.format(
                    grabRedEnvelopeStatusTipEnd,
                    redPacketInfo.redPacket?.quantity ?: 0L,
                    amount,
                    durationStr
                )
            } else {
                String.format(
                    grabbouredOutStatusTipEnd,
                    redPacketInfo.redPacket?.quantity ?: 0L,
                    durationStr
                )
            }
            expired -> if (sendFromMe) {
                String.format(
                    grabRedEnvelopeStatusTip,
                    drawOutCount,
                    redPacketInfo.redPacket?.quantity ?: 0L,
                    drawOutAmountStr,
                    amount
                )
            } else {
                String.format(
                    redEnvelopeStatusExpire,
                    drawOutCount,
                    redPacketInfo.redPacket?.quantity ?: 0L,
                    drawOutAmountStr,
                    amount
                )
            }
            else -> {
                if (sendFromMe) {
                    String.format(
                        groupGrabRedEnvelopeStatus,
                        "${drawOutCount}/${
                            redPacketInfo.redPacket?.quantity ?: 0L
                        }",
                        drawOutAmountStr,
                        amount
                    )
                } else {
                    String.format(
                        groupGrabRedEnvelopeStatusPayee,
                        "${drawOutCount}/${
                            redPacketInfo.redPacket?.quantity ?: 0L
                        }"
                    )
                }
            }
        }.let { binding.tvCollectInfo.text = it }


    }

    private fun initListener() {
        binding.flLeftest.setOnClickListener {
            onBackPressed()
        }

        binding.llRedEnvelopeSeeDetail.setOnClickListenerDebounce {
            startActivity(MyWalletActivity.getIntent(mActivity))
        }

        // The adapter is passed as its own item-child click listener, so it handles those clicks
        // itself.
        recordsAdapter?.apply { setOnItemChildClickListener(this) }
        // Collapses when the last full state was expanded and expands otherwise. During an
        // intermediate scroll, isExpand keeps its last full-state value.
        binding.ivExpandAction.setOnClickListener {
            if (isExpand) {
                binding.appbar.setExpanded(false)
            } else {
                binding.appbar.setExpanded(true)
            }
        }

        // The header height is known only after layout. Its height is copied to viewHeadHolder so
        // the placeholder matches the image. Passes with zero height return early and keep the
        // listener registered until a real height arrives. After that the listener removes itself,
        // so the copy happens once.
        binding.ivRedEnvelopeDetailHeader.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = binding.ivRedEnvelopeDetailHeader.height
                Log.d(TAG, "onGlobalLayout: $height")
                if (height == 0) {
                    return
                }

                val layoutParams = binding.viewHeadHolder.layoutParams
                layoutParams.height = height
                binding.viewHeadHolder.layoutParams = layoutParams


                binding.ivRedEnvelopeDetailHeader.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })

        // EXPANDED and COLLAPSED update both the arrow and the receiver block. Every other state
        // keeps the receiver visible, so the block hides only when the bar is fully collapsed.
        binding.appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                verticalOffset: Int,
                state: AppBarStateChangeListener.State
            ) {
                when (state) {
                    AppBarStateChangeListener.State.EXPANDED -> {
                        updateExpandState(true)
                        updateReceiverState(true)
                    }
                    AppBarStateChangeListener.State.COLLAPSED -> {
                        updateExpandState(false)
                        updateReceiverState(false)
                    }
                    else -> {
                        updateReceiverState(true)
                    }
                }
            }
        })

    }

    /**
     * The row's isEnabled flag doubles as the stored state, so repeated calls with the same value
     * do nothing. While collapsed, the see-detail row cannot be clicked and, like the blessing
     * words, is fully transparent but still takes up layout space.
     */
    private fun updateReceiverState(expand: Boolean) {
        if (binding.llRedEnvelopeSeeDetail.isEnabled == expand) {
            return
        }

        binding.llRedEnvelopeSeeDetail.isEnabled = expand
        binding.llRedEnvelopeSeeDetail.alpha = if (expand) 1F else 0F

        binding.tvRedEnvelopeBlessingWords.alpha = if (expand) 1F else 0F
    }

    /**
     * Mirrors the arrow vertically while expanded and restores it when collapsed. The early return
     * stops repeated events from re-applying the same scale.
     */
    private fun updateExpandState(expand: Boolean) {
        if (isExpand == expand) {
            return
        }
        isExpand = expand
        if (expand) {
            binding.ivExpandAction.scaleY = -1F
        } else {
            binding.ivExpandAction.scaleY = 1F
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }
}
