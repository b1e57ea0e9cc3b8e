/*
 * Collects a group red packet's count, amount, blessing text, cover and type, checks it against
 * pay limits and submits a give request for the current session. Text watchers store the count in
 * quantity and the typed amount in cents in amountInput. updateAmount4Send then turns these into
 * the total in amount, and payLimitCheck sets the error banner, field colours and send button from
 * the checker's result. Picking a type in the bottom dialog converts the typed value between
 * per-share and total. Covers come back through onActivityResult. onViewCreated must run initData
 * first, because it creates popupDialog and memberSize, which the views and listeners use.
 */
package com.selnotro.atwork.modules.wallet_1.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.resources.R as ResourcesR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.color.getSkinThemeColor
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJsonBuilder
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.TransactionCoversCover
import com.selnotro.atwork.databinding.FragmentGiveRedEnvelopeP2nBinding
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.wallet_1.DISPLAY_AVATAR
import com.selnotro.atwork.infrastructure.model.wallet_1.DISPLAY_NAME
import com.selnotro.atwork.infrastructure.model.wallet_1.ERROR_AMOUNT
import com.selnotro.atwork.infrastructure.model.wallet_1.MY_AVATAR
import com.selnotro.atwork.infrastructure.model.wallet_1.MY_NAME
import com.selnotro.atwork.infrastructure.model.wallet_1.PAYER
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.modules.chat.util.SessionDisplayInfo
import com.selnotro.atwork.modules.chat.util.SessionInfoHelper
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeCoversActivity
import com.selnotro.atwork.modules.wallet_1.component.MoneyEditText
import com.selnotro.atwork.modules.wallet_1.util.InputError
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeChecker
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.modules.wallet_1.util.WalletHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ImageCacheHelper

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GiveRedEnvelopeP2NFragment : BackHandledFragment() {
    private var sourceInfo: SourceInfo? = null
    private var _binding: FragmentGiveRedEnvelopeP2nBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView sets _binding to null, so async
     * callbacks must test _binding first.
     */
    private val binding get() = _binding!!

    private val TAG = "GiveRedEnvelopeFragment"

    private lateinit var popupDialog: WorkplusBottomPopDialog

    /**
     * Filled in initData as lucky, then normal. switchRedPacketType maps a chosen label back to a
     * type by comparing it with the same string resources.
     */
    private val redPacketTypes = mutableListOf<String>()

    /**
     * Stays 0 when there is no session, becomes the discussion's member count, or falls back to 1
     * when the session item is not a Discussion. It feeds the member tip and the limit checker.
     */
    private var memberSize = 0

    private var curRedPacketType = RedEnvelopeType.random_red_packet
    /**
     * Holds the type before the latest switch, so updateUi4ChangeType converts amounts only when
     * the type really changes.
     */
    private var lastRedPacketType: RedEnvelopeType? = RedEnvelopeType.random_red_packet


    /**
     * Parsed from the count field and null while that field is empty.
     */
    private var quantity: Long? = null

    /**
     * The amount as typed, in cents: the share per person for identical packets and the total for
     * random ones.
     */
    private var amountInput: Long? = null

    /**
     * The total in cents that is sent. It is null until updateAmount4Send first runs and is 0
     * afterwards while an input is missing.
     */
    private var amount: Long? = null

    /**
     * Cover id from the picker. It stays null when none was chosen and is passed as such to the
     * request builder.
     */
    private var cover: String? = null

    private var summary: String? = null

    private var sessionDisplayInfo: SessionDisplayInfo? = null

    /**
     * The labels are pushed into the dialog before each show. The isAdded check avoids using
     * childFragmentManager on a fragment that is not attached.
     */
    private fun popRedPacketDialog() {
        popupDialog.refreshData(redPacketTypes.toTypedArray())
        if (isAdded) {
            popupDialog.show(childFragmentManager, "red_packet_types")
        }
    }


    private fun registerListener() {
        binding.viewRedEnvelopeTitlebar.tvLeftClose.setOnClickListener {
            // 点击返回
            AtworkUtil.hideInput(mActivity)
            onBackPressed()
        }

        // 选中红包类型
        popupDialog.setItemOnListener { selectType ->
            popupDialog.dismiss()
            // The dialog is dismissed before the type switch updates the title text and converts
            // amounts.
            switchRedPacketType(selectType!!)
        }
        binding.llRedEnvelopeType.setOnClickListener {
            popRedPacketDialog()
        }


        // 红包个数输入
        binding.etRedEnvelopeNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field clears quantity to null. The total is recomputed before the limit
                // check, so the shown sum matches the values being checked.
                quantity = s.toString().takeIf { it.isNotEmpty() }?.toLong()
                updateAmount4Send()
                payLimitCheck()
            }

        })

        // 红包祝福语输入
        binding.etRedEnvelopeBlessingWords.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // 不为空时,保存输入;为空时则保留硬编码
                summary = if (s.isNullOrEmpty()) {
                    getString(R.string.give_red_envelope_congratulations_hint)
                } else {
                    s.toString()
                }
            }
        })

        // 红包金额输入
        binding.etRedEnvelopeAmount.addAmountChangedListener(object : MoneyEditText.AmountWatcher {
            override fun onAmountChanged(amountInputDouble: Double?) {
                // Multiplying yuan by 100 gives cents, and Math.round absorbs floating-point
                // error: 0.29 * 100 is 28.999999999999996 as a double and rounds to 29.
                amountInput = amountInputDouble?.let {
                    // 元 > 分
                    Math.round(it * 100)
                }
                updateAmount4Send()
                payLimitCheck()
            }

        })


        // 选择封面
        binding.rlRedEnvelopeCoverLayout.setOnClickListenerDebounce {
            // Opens the cover picker. The result arrives through onActivityResult under
            // RC_REQUEST_COVER.
            RedEnvelopeCoversActivity.requestCover(this)
        }

        // 确定红包
        binding.tvGive.setOnClickListenerDebounce {
            sendRedPacket()
        }


        // Any touch on the scroll area hides the keyboard. Returning false leaves the event
        // unconsumed, so scrolling still works.
        binding.svContent.setOnTouchListener { _, _ ->
            AtworkUtil.hideInput(mActivity)
            false
        }

        binding.rlRedEnvelopeCoverSelectedLayout.setOnClickListenerDebounce {
            // Tapping an already chosen cover reopens the same picker so it can be replaced.
            RedEnvelopeCoversActivity.requestCover(this)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGiveRedEnvelopeP2nBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first because initViews formats memberSize and registerListener attaches
        // to popupDialog, both of which it creates.
        initData()
        initViews()
        registerListener()
    }

    private fun initViews() {
        binding.viewRedEnvelopeTitlebar.titleBarChatDetailBack.visibility = View.GONE
        binding.viewRedEnvelopeTitlebar.tvCenterTitle.text = getString(R.string.give_red_envelope)
        binding.tvPersonNumber.text = getString(R.string.discussion_member_count_tip).format(memberSize)
        val maxMeeting = AtworkConfig.DISSCUSSION_CONFIG.discussionMemberCountMax
        // Limits the count field to as many digits as the configured maximum has. For example, a
        // maximum of 500 allows three digits, so 999 can be typed and the limit check must reject
        // it.
        binding.etRedEnvelopeNumber.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxMeeting.toString().length))
    }

    private fun initData() {
        summary = getString(R.string.give_red_envelope_congratulations_hint)
        redPacketTypes.add(getString(R.string.lucky_red_envelope))
        redPacketTypes.add(getString(R.string.normal_red_envelope))

        popupDialog = WorkplusBottomPopDialog()
        sourceInfo = arguments?.getParcelable("DATA_SOURCE_INFO")
        sourceInfo?.mSession?.let { mSession ->
            sessionDisplayInfo = SessionInfoHelper.getSessionDisplayInfoSync(mSession)
            // A missing member list or a non-Discussion item gives 1.
            memberSize = (sessionDisplayInfo?.showListItem as? Discussion)?.mMemberList?.size ?: 1
        }
    }

    private fun updateAmount4Send() {
        // For identical packets the total is share times count, for example 150 cents × 4 = 600.
        // With no count this gives 0. Random packets send the typed total unchanged, and a missing
        // amount gives 0.
        amount = amountInput?.let {
            return@let if (curRedPacketType == RedEnvelopeType.identical_red_packet) {
                quantity?.let { quantityNonNull ->
                    it * quantityNonNull
                } ?: 0L
            } else {
                it
            }
        } ?: 0L
        binding.tvGiveMoney.text = amount?.let { WalletHelper.amountLong2Str(it) } ?: ERROR_AMOUNT
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the picker returns early, so any earlier cover stays selected.
        if (Activity.RESULT_OK != resultCode) {
            return
        }

        when (requestCode) {
            RedEnvelopeCoversActivity.RC_REQUEST_COVER -> onHandleSelectCover(data)
        }
    }

    private fun onHandleSelectCover(data: Intent?) {
        // Stores the cover id. A background image shows the selected-cover row with that image,
        // while no image restores the plain picker row. The name label is set in both cases.
        data?.getParcelableExtra<TransactionCoversCover>("COVER_SELECTED")?.let { cover ->
            this.cover = cover.coverId
            cover.backgroundCover?.let { coverBg ->
                binding.rlRedEnvelopeCoverSelectedLayout.visibility = View.VISIBLE
                binding.rlRedEnvelopeCoverLayout.visibility = View.GONE
                ImageCacheHelper.displayImageByMediaId(
                    coverBg,
                    binding.ivRedEnvelopeCoverSelected,
                    ImageCacheHelper.getImageOptions()
                )
            } ?: let {
                binding.rlRedEnvelopeCoverSelectedLayout.visibility = View.GONE
                binding.rlRedEnvelopeCoverLayout.visibility = View.VISIBLE
            }
            binding.tvCoverSelectedName.text = cover.name
        }
    }

    /**
     * The checker returns a flow of error lists. An empty list clears the banner and colours, and
     * hidePayLimitError then re-enables the button only if both inputs exist. The flow is
     * collected on the activity's scope, which can outlive this view, hence the _binding test.
     */
    fun payLimitCheck() {
        RedEnvelopeChecker.checkPayLimit(
            mActivity,
            sourceInfo,
            quantity,
            amountInput,
            curRedPacketType,
            memberSize.toLong()
        ).onEach {
            if (_binding == null) return@onEach
            if (it.isEmpty()) {
                hidePayLimitError()
                resetAmountInput()
                resetNumberInput()
            } else {
                showPayLimitError(it)
            }
        }.launchIn(mActivity.getCoroutineScope())
    }

    /**
     * Enables sending only when both quantity and amountInput are non-null. It is reached only
     * through hidePayLimitError after a clean check.
     */
    fun giveBtnStateCheck() {
        if (quantity == null) {
            btnErrorState()
            return
        }
        if (amountInput == null) {
            btnErrorState()
            return
        }
        btnPassState()
    }

    /**
     * Reports one error, chosen by priority. An error of type 1 wins, then type 2, and both colour
     * the count field. Otherwise the first error is shown: types 3 and 4 colour both fields, type
     * 5 clears the count colour and colours the amount, and other types only show the message.
     */
    fun showPayLimitError(errorList: ArrayList<InputError>) {
        errorList.firstOrNull { it.type == 1 }?.let {
            showPayLimitError(it.message)
            colorNumberInput()
            // The labelled return leaves the whole function, so lower-priority errors are never
            // looked at.
            return@showPayLimitError
        }
        errorList.firstOrNull { it.type == 2 }?.let {
            showPayLimitError(it.message)
            colorNumberInput()
            return@showPayLimitError
        }
        errorList.firstOrNull()?.let {
            showPayLimitError(it.message)
            when (it.type) {
                3,
                4 -> {
                    colorNumberInput()
                    colorAmountInput()
                }

                5 -> {
                    resetNumberInput()
                    colorAmountInput()
                }
            }
        }
    }

    private fun updateUi4ChangeType() {
        // lastRedPacketType starts as the random default, so picking that default again runs no
        // branch.
        if (curRedPacketType != lastRedPacketType) {
            // The typed value is converted so the overall sum is kept. A total of 1000 cents over
            // 4 becomes a share of 250, and 250 × 4 gives 1000 again. Integer division truncates,
            // so 1000 over 3 becomes 333, which switches back as 999.
            when (curRedPacketType) {
                RedEnvelopeType.identical_red_packet -> {
                    binding.ivRedEnvelopePinIcon.visibility = View.GONE
                    binding.tvRedEnvelopeAmount.text = getString(R.string.give_red_envelope_money_per)
                    amountInput?.takeIf { it != 0L }?.let { amount ->
                        quantity?.takeIf { it != 0L }?.let { quantity ->
                            amount.div(quantity).let {
                                this.amount = it
                                // Cents are turned back into yuan for the field, for example 250
                                // becomes 2.5.
                                binding.etRedEnvelopeAmount.setAmount(it / 100.0)
                            }
                        }
                    }
                }

                RedEnvelopeType.random_red_packet -> {
                    binding.ivRedEnvelopePinIcon.visibility = View.VISIBLE
                    binding.tvRedEnvelopeAmount.text = getString(R.string.give_red_envelope_money_sum)
                    amountInput?.takeIf { it != 0L }?.let { amount ->
                        quantity?.takeIf { it != 0L }?.let { quantity ->
                            amount.times(quantity).let {
                                this.amount = it
                                binding.etRedEnvelopeAmount.setAmount(it / 100.0)
                            }
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Hiding the banner also re-runs the button check, which can turn sending back on.
     */
    fun hidePayLimitError() {
        binding.rlErrorLayout.visibility = View.GONE
        giveBtnStateCheck()
    }

    /**
     * Any shown error also disables the send button.
     */
    fun showPayLimitError(errorMsg: String) {
        binding.rlErrorLayout.visibility = View.VISIBLE
        binding.tvErrorLayout.text = errorMsg
        btnErrorState()
    }

    private fun colorAmountInput() {
        binding.tvRedEnvelopeAmount.setTextColor(ContextCompat.getColor(mActivity, ResourcesR.color.wallet_light_red))
        binding.etRedEnvelopeAmount.setTextColor(ContextCompat.getColor(mActivity, ResourcesR.color.wallet_light_red))
    }

    private fun colorNumberInput() {
        binding.tvRedEnvelopeNumber.setTextColor(ContextCompat.getColor(mActivity, ResourcesR.color.wallet_light_red))
        binding.tvRedEnvelopeUnit.setTextColor(ContextCompat.getColor(mActivity, ResourcesR.color.wallet_light_red))
        binding.etRedEnvelopeNumber.setTextColor(ContextCompat.getColor(mActivity, ResourcesR.color.wallet_light_red))
    }

    private fun resetAmountInput() {
        // The amount colours are restored through the skin theme lookup, whereas the count reset
        // reads the colour resource directly.
        binding.tvRedEnvelopeAmount.setTextColor(getSkinThemeColor(mActivity, SkinR.color.skin_primary_text))
        binding.etRedEnvelopeAmount.setTextColor(getSkinThemeColor(mActivity, SkinR.color.skin_primary_text))
    }

    private fun resetNumberInput() {
        binding.tvRedEnvelopeNumber.setTextColor(ContextCompat.getColor(mActivity, SkinR.color.skin_primary_text))
        binding.tvRedEnvelopeUnit.setTextColor(ContextCompat.getColor(mActivity, SkinR.color.skin_primary_text))
        binding.etRedEnvelopeNumber.setTextColor(ContextCompat.getColor(mActivity, SkinR.color.skin_primary_text))
    }

    /**
     * Full opacity and enabled; btnErrorState below dims the button to half opacity and disables
     * it.
     */
    fun btnPassState() {
        binding.tvGive.alpha = 1F
        binding.tvGive.isEnabled = true
    }

    fun btnErrorState() {
        binding.tvGive.alpha = 0.5F
        binding.tvGive.isEnabled = false
    }


    /**
     * A label that matches neither resource leaves the type unchanged. lastRedPacketType is
     * updated only after updateUi4ChangeType, so that method still sees the previous type.
     */
    fun switchRedPacketType(selectType: String) {
        binding.tvRedEnvelopeType.text = selectType
        // 这里保存点选中之后的类型, 并不是恒定为random_red_packet, 默认为random_red_packet
        if (selectType == getString(R.string.normal_red_envelope)) {
            curRedPacketType = RedEnvelopeType.identical_red_packet
        } else if (selectType == getString(R.string.lucky_red_envelope)) {
            curRedPacketType = RedEnvelopeType.random_red_packet
        }
        updateUi4ChangeType()
        lastRedPacketType = curRedPacketType
    }


    /**
     * Does nothing without a sourceInfo. A missing count or amount shows the matching hint in the
     * error banner and colours that field instead of sending. The session's display name and
     * avatar go with the request.
     */
    fun sendRedPacket() {
        sourceInfo?.let { sourceInfoNonNull ->
            if (quantity == null) {
                getString(R.string.input_give_red_envelope_number).let {
                    showPayLimitError(it)
                    colorNumberInput()
                }
                return
            } else {
                quantity?.let { quantityNonNull ->
                    if (amount == null) {
                        getString(R.string.input_give_red_envelope_amount).let {
                            showPayLimitError(it)
                            colorAmountInput()
                        }
                        return
                    } else {
                        amount?.let { amountNonNull ->
                            realSendRedPacket(
                                sourceInfoNonNull,
                                amountNonNull,
                                quantityNonNull,
                                sessionDisplayInfo?.name,
                                sessionDisplayInfo?.avatar
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the request from the current type, summary and cover. PAYER and MY_NAME both take the
     * logged-in user's showName, and the user's avatar and the session's display name and avatar
     * are added as meta. Each value the give flow emits pops this fragment, and collection runs on
     * the activity's scope.
     */
    private fun realSendRedPacket(
        sourceInfoNonNull: SourceInfo,
        amountNonNull: Long,
        quantityNonNull: Long,
        mDisplayName: String?,
        mDisplayAvatar: String?
    ) {
        val payParam = AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
            .withConversation(sourceInfoNonNull)
            .withAmount(amountNonNull)
            .withQuantity(quantityNonNull)
            .withType(curRedPacketType)
            .withSummary(summary)
            .withCover(cover)
            .withMeta(PAYER, LoginUserInfo.getInstance().getLoginUserBasic(mActivity).showName)
            .withMeta(MY_NAME, LoginUserInfo.getInstance().getLoginUserBasic(mActivity).showName)
            .withMeta(MY_AVATAR, LoginUserInfo.getInstance().getLoginUserAvatar(mActivity))
            .withMeta(DISPLAY_NAME, mDisplayName)
            .withMeta(DISPLAY_AVATAR, mDisplayAvatar)
            .build()

        RedEnvelopeHelper.giveRedPacket(mActivity, payParam!!)
            .onEach {
                this.onBackPressed()
            }.launchIn(mActivity.getCoroutineScope())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy. Callbacks arriving later see
        // _binding as null.
        _binding = null
    }
}
