/*
 * Collects one amount, a blessing and an optional cover, and posts them to the wallet as a
 * single-share identical red envelope for the chat that opened the screen. It uses the group form,
 * with the type, count and pin rows hidden. Each amount change turns the typed yuan into fen,
 * refreshes the total and the give button, then asks RedEnvelopeChecker for broken limits, whose
 * answer may arrive later and may turn the button off again. The cover is picked in
 * RedEnvelopeCoversActivity and comes back through onActivityResult, and send reads amount,
 * summary and cover as they stand at the tap.
 */
package com.selnotro.atwork.modules.wallet_1.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.AssetsGiveRedPacketsRequestJsonBuilder
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.TransactionCoversCover
import com.selnotro.atwork.databinding.FragmentGiveRedEnvelopeP2nBinding
import com.selnotro.atwork.infrastructure.model.SourceInfo
import com.selnotro.atwork.infrastructure.model.wallet_1.DISPLAY_AVATAR
import com.selnotro.atwork.infrastructure.model.wallet_1.DISPLAY_NAME
import com.selnotro.atwork.infrastructure.model.wallet_1.MY_AVATAR
import com.selnotro.atwork.infrastructure.model.wallet_1.MY_NAME
import com.selnotro.atwork.infrastructure.model.wallet_1.PAYER
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.modules.wallet_1.activity.RedEnvelopeCoversActivity
import com.selnotro.atwork.modules.wallet_1.component.MoneyEditText
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeChecker
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.modules.wallet_1.util.WalletHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ImageCacheHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.roundToLong

/**
 * Gives a red envelope to one person (the user of the chat): one share of the amount typed, on
 * the same form as the group one without the type and count rows.
 */
class GiveRedEnvelopeP2PFragment : BackHandledFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws outside that span, so the
     * asynchronous limit check tests _binding first.
     */
    private var _binding: FragmentGiveRedEnvelopeP2nBinding? = null
    private val binding get() = _binding!!

    private var sourceInfo: SourceInfo? = null
    /**
     * The amount in fen; null while the field holds no valid number, which keeps the give button
     * off.
     */
    private var amount: Long? = null
    /**
     * Id of the chosen cover; null until one comes back from the covers screen.
     */
    private var cover: String? = null
    /**
     * Blessing text sent as the summary; it falls back to the default congratulation string
     * whenever the field is empty.
     */
    private var summary: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGiveRedEnvelopeP2nBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chat the envelope goes to; without it send does nothing.
        sourceInfo = arguments?.getParcelable("DATA_SOURCE_INFO")
        summary = getString(R.string.give_red_envelope_congratulations_hint)

        binding.viewRedEnvelopeTitlebar.titleBarChatDetailBack.visibility = View.GONE
        binding.viewRedEnvelopeTitlebar.tvCenterTitle.text = getString(R.string.give_red_envelope)
        listOf(binding.llRedEnvelopeType, binding.tvRedEnvelopeNumber, binding.etRedEnvelopeNumber, binding.tvRedEnvelopeUnit,
            binding.tvPersonNumber, binding.ivRedEnvelopePinIcon).forEach { it.visibility = View.GONE }
        binding.tvRedEnvelopeAmount.text = getString(R.string.give_red_envelope_money_sum)
        // Shows 0 and a disabled button before anything is typed, since amount starts null.
        showAmount()

        binding.viewRedEnvelopeTitlebar.tvLeftClose.setOnClickListener { onBackPressed() }
        binding.etRedEnvelopeAmount.addAmountChangedListener(object : MoneyEditText.AmountWatcher {
            override fun onAmountChanged(amountInputDouble: Double?) {
                // Yuan to fen with rounding, so binary fractions don't lose a cent: 12.34 times
                // 100 is 1233.9999… and rounds to 1234, where a plain toLong would give 1233.
                amount = amountInputDouble?.let { (it * 100).roundToLong() }
                showAmount()
                checkLimit()
            }
        })
        binding.etRedEnvelopeBlessingWords.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                summary = if (s.isNullOrEmpty()) getString(R.string.give_red_envelope_congratulations_hint) else s.toString()
            }
        })
        binding.rlRedEnvelopeCoverLayout.setOnClickListenerDebounce { RedEnvelopeCoversActivity.requestCover(this) }
        binding.rlRedEnvelopeCoverSelectedLayout.setOnClickListenerDebounce { RedEnvelopeCoversActivity.requestCover(this) }
        binding.tvGive.setOnClickListenerDebounce { send() }
    }

    private fun showAmount() {
        binding.tvGiveMoney.text = WalletHelper.amountLong2Str(amount ?: 0L)
        // Keeps the button off while an earlier limit error is still shown; checkLimit sets it
        // again once its answer arrives.
        setGiveEnabled(amount != null && binding.rlErrorLayout.visibility != View.VISIBLE)
    }

    private fun setGiveEnabled(enabled: Boolean) {
        binding.tvGive.alpha = if (enabled) 1F else 0.5F
        binding.tvGive.isEnabled = enabled
    }

    private fun checkLimit() {
        // Checked as one share of the identical type with one member, so the amount is both the
        // share and the total, and the per-share maximum and the daily limit apply to it directly.
        RedEnvelopeChecker.checkPayLimit(mActivity, sourceInfo, 1L, amount, RedEnvelopeType.identical_red_packet, 1L)
            .onEach { errors ->
                if (_binding == null) return@onEach
                // Only the first broken limit is shown.
                val error = errors.firstOrNull()
                binding.rlErrorLayout.visibility = if (error == null) View.GONE else View.VISIBLE
                binding.tvErrorLayout.text = error?.message
                setGiveEnabled(error == null && amount != null)
            }.launchIn(mActivity.getCoroutineScope())
    }

    private fun send() {
        // With no chat there is no target, so the tap is ignored without a message.
        val source = sourceInfo ?: return
        val amountNonNull = amount
        // With nothing typed, the user is prompted and the button is turned off instead of
        // sending.
        if (amountNonNull == null) {
            binding.rlErrorLayout.visibility = View.VISIBLE
            binding.tvErrorLayout.text = getString(R.string.input_give_red_envelope_amount)
            setGiveEnabled(false)
            return
        }
        // The meta entries carry the names and avatars shown on the envelope: the sender's from
        // the login user, the receiver's from the chat session, either of which may be null.
        val me = LoginUserInfo.getInstance()
        val payParam = AssetsGiveRedPacketsRequestJsonBuilder.anAssetsGiveRedPacketsRequestJson()
            .withConversation(source)
            .withAmount(amountNonNull)
            .withQuantity(1L)
            .withType(RedEnvelopeType.identical_red_packet)
            .withSummary(summary)
            .withCover(cover)
            .withMeta(PAYER, me.getLoginUserBasic(mActivity).showName)
            .withMeta(MY_NAME, me.getLoginUserBasic(mActivity).showName)
            .withMeta(MY_AVATAR, me.getLoginUserAvatar(mActivity))
            .withMeta(DISPLAY_NAME, source.mSession?.title)
            .withMeta(DISPLAY_AVATAR, source.mSession?.avatar)
            .build()
        // On success the screen closes through onBackPressed; the flow runs in the activity's
        // scope, not the view's.
        RedEnvelopeHelper.giveRedPacket(mActivity, payParam!!)
            .onEach { onBackPressed() }
            .launchIn(mActivity.getCoroutineScope())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful answer to the cover request is taken; anything else keeps the current
        // cover.
        if (Activity.RESULT_OK != resultCode || requestCode != RedEnvelopeCoversActivity.RC_REQUEST_COVER) {
            return
        }
        data?.getParcelableExtra<TransactionCoversCover>("COVER_SELECTED")?.let { selected ->
            cover = selected.coverId
            // A cover with a background image shows the preview layout; one without keeps the
            // plain picker row, though its id is still sent.
            val hasBackground = selected.backgroundCover != null
            binding.rlRedEnvelopeCoverSelectedLayout.visibility = if (hasBackground) View.VISIBLE else View.GONE
            binding.rlRedEnvelopeCoverLayout.visibility = if (hasBackground) View.GONE else View.VISIBLE
            selected.backgroundCover?.let {
                ImageCacheHelper.displayImageByMediaId(it, binding.ivRedEnvelopeCoverSelected, ImageCacheHelper.getImageOptions())
            }
            binding.tvCoverSelectedName.text = selected.name
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
