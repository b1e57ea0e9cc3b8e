/*
 * Drives the second step of adding a webhook bot. It shows the bot's webhook address and lets the
 * user turn on three optional security settings: a keyword list, an IP allow list and a secret.
 * Three boolean flags record which options are on; each option's icon and label flip its flag and
 * show or hide its section. The title bar's right button reads the enabled sections into
 * bot.securitySettings, checks them, and then submits the bot through BotManager.addBot. On
 * success it dispatches a confirm event and closes. The arguments must hold a SourceContext under
 * its class name and a Bot under "DATA_BOT".
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.databinding.FragmentAddWebhookNextStepBinding
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotSecuritySettings
import com.selnotro.atwork.modules.bot.event.BotEventDispatcher
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import java.net.URL
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class AddWebhookNextStepFragment: BackHandledFragment(R.layout.fragment_add_webhook_next_step) {

    private val binding: FragmentAddWebhookNextStepBinding by binding(FragmentAddWebhookNextStepBinding::bind)

    /**
     * Each flag is changed only by its icon or label click handlers, and resetSecretVerify reads
     * it to decide which settings to send.
     */
    private var mCustomKeyWordSelected: Boolean = false
    private var mIpWhiteSelected: Boolean = false
    private var mSecretVerifySelected: Boolean = false

    lateinit var progressDialog: ProgressDialogHelper

    /**
     * Alphabet for generated secrets; generateRandomString draws each character from it by index.
     */
    private val CHAR_SET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789?:;[]=<>-_/@^"
    private val CHAR_SET_LENGTH = CHAR_SET.length;

    /**
     * The double-bang throws when the arguments or the parcelable are missing, on first access
     * rather than at creation.
     */
    private val conversationContext by lazy {
        arguments?.getParcelable<SourceContext>(SourceContext::class.java.toString())!!
    }

    /**
     * The same Bot instance is edited in place by resetSecretVerify, so its securitySettings carry
     * over between confirm taps.
     */
    private val bot by lazy {
        arguments?.getParcelable<Bot>("DATA_BOT")!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run before registerListener, because the handlers use progressDialog,
        // which initData assigns.
        initData()
        initUI()
        registerListener()
    }

    @SuppressLint("SetTextI18n")
    fun initData() {
        binding.vTitleBarCommon.titleBarCommonRightText.text = resources.getString(R.string.confirm)
        binding.vTitleBarCommon.titleBarCommonRightText.setTextColor(resources.getColor(com.velbevan.workplus.ui.component.R.color.skin_color_3366ff))

        // Each tip string is shown with its highlight substring recoloured; the highlight must
        // occur inside the tip, as highLightText requires.
        highLightText(binding.llSecondStep.tvCustomKeyWord, resources.getString(R.string.webhook_custom_key_word_tip), resources.getString(
            R.string.webhook_custom_key_word_highlight))

        highLightText(binding.llSecondStep.tvIpWhite, resources.getString(R.string.webhook_ip_white_tip), resources.getString(
            R.string.webhook_ip_white_highlight))

        highLightText(binding.llSecondStep.tvSecretKey, resources.getString(R.string.webhook_key_verification), resources.getString(
            R.string.webhook_key_verification_highlight))



        progressDialog = ProgressDialogHelper(context)
    }

    private fun initUI() {
        binding.vTitleBarCommon.titleBarCommonTitle.setText(R.string.add_custom_webhook_bot)
        binding.llSecondStep.etWebhookAddress.setText("${getWebhookSchemeHostAddress()}${bot.webhook}")
    }

    fun registerListener() {
        binding.vTitleBarCommon.titleBarCommonBack.setOnClickListener { finish() }
        // The confirm button runs the whole validate-and-submit flow, not only the secret
        // handling.
        binding.vTitleBarCommon.titleBarCommonRightText.setOnClickListener {
            resetSecretVerify()
        }

        // The icon and the label share one flag, so their two handlers must stay identical or the
        // flag and the view will disagree.
        binding.llSecondStep.ivCustomWord.setOnClickListener {
            mCustomKeyWordSelected = !mCustomKeyWordSelected
            updateSelectBtnStatus(mCustomKeyWordSelected, binding.llSecondStep.ivCustomWord, binding.llSecondStep.llCustomKeyWord)
        }

        binding.llSecondStep.tvCustomKeyWord.setOnClickListener {
            mCustomKeyWordSelected = !mCustomKeyWordSelected
            updateSelectBtnStatus(mCustomKeyWordSelected, binding.llSecondStep.ivCustomWord, binding.llSecondStep.llCustomKeyWord)
        }

        binding.llSecondStep.ivIpWhite.setOnClickListener {
            mIpWhiteSelected = !mIpWhiteSelected
            updateSelectBtnStatus(mIpWhiteSelected, binding.llSecondStep.ivIpWhite, binding.llSecondStep.llIpWhite)
        }

        binding.llSecondStep.tvIpWhite.setOnClickListener {
            mIpWhiteSelected = !mIpWhiteSelected
            updateSelectBtnStatus(mIpWhiteSelected, binding.llSecondStep.ivIpWhite, binding.llSecondStep.llIpWhite)
        }

        // Turning the secret on only fills the field when it is blank, so switching it off and on
        // again keeps the earlier secret.
        binding.llSecondStep.ivSecretVetify.setOnClickListener {
            mSecretVerifySelected = !mSecretVerifySelected
            updateSelectBtnStatus(mSecretVerifySelected, binding.llSecondStep.ivSecretVetify, binding.llSecondStep.llSecretVerify)
            binding.llSecondStep.etSecretVerify.visibility = if (mSecretVerifySelected) View.VISIBLE else View.GONE
            generateSecretVerify()
        }

        binding.llSecondStep.tvSecretKey.setOnClickListener {
            mSecretVerifySelected = !mSecretVerifySelected
            updateSelectBtnStatus(mSecretVerifySelected, binding.llSecondStep.ivSecretVetify, binding.llSecondStep.llSecretVerify)
            binding.llSecondStep.etSecretVerify.visibility = if (mSecretVerifySelected) View.VISIBLE else View.GONE
            generateSecretVerify()
        }

        binding.llSecondStep.tvCopyWebhookAddress.setOnClickListener {
            copy(binding.llSecondStep.etWebhookAddress.text.trim().toString())
        }

        binding.llSecondStep.tvCopyWebhookKeyVerify.setOnClickListener {
            copy(binding.llSecondStep.etSecretVerify.text.trim().toString())
        }

        binding.llSecondStep.tvResetWebhookAddress.setOnClickListener {
            // The reset asks the server for a new webhook; it runs only after the user confirms
            // the dialog.
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).setContent(R.string.webhook_reset_tip).setClickBrightColorListener {
                if (it != null) {
                    it.dismiss()
                }
                resetWebhookAddress()
            }.show()
        }

        binding.llSecondStep.tvResetWebhookKeyVerify.setOnClickListener {
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).setContent(R.string.webhook_reset_secret_tip).setClickBrightColorListener {
                if (it != null) {
                    it.dismiss()
                }
                // This replaces the secret in the field only; the server sees it when the bot is
                // submitted on confirm.
                binding.llSecondStep.etSecretVerify.setText(generateRandomString())
            }.show()
        }

        binding.llSecondStep.etKeyWordDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only non-empty text updates the tip, and blank lines are not counted; for
                // example "a\n\nb" counts as 2 keywords.
                if (s!= null && s.isNotEmpty()) {
                    val lines = s.split("\n").filter { it.isNotEmpty() }
                    binding.llSecondStep.tvErrorKeyWordTip.visibility = if (lines.size > 10) View.VISIBLE else View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        binding.llSecondStep.etIpWhiteDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var isCorrect = true
                s?.let {
                    if (it.isNotEmpty()) {
                        val parts = it.split("\n")
                        val lines = parts.filter { it.isNotEmpty() }
                        binding.llSecondStep.tvErrorIpTip.visibility = if (lines.size > 10) View.VISIBLE else View.GONE

                        parts.forEach {
                            if (!isIpAddress(it)) {
                                isCorrect = false
                            }
                        }
                    }
                }

                if (isCorrect) binding.llSecondStep.tvErrorUrlTip.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // With no key listener the field cannot be typed into. The key listener returns true for
        // left and right D-pad presses, which consumes them.
        binding.llSecondStep.etWebhookAddress.keyListener = null
        binding.llSecondStep.etWebhookAddress.setOnKeyListener { v, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.action == KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
    }


    private fun resetWebhookAddress() {
        // onStart shows the progress dialog and onEach writes the new address. onCompletion
        // dismisses the dialog on success and on error, and catch, placed after it, routes the
        // error. Launching in lifecycleScope ties the request to the fragment's lifecycle.
        BotManager.resetWebhook(requireContext(), bot.id, conversationContext)
            .onStart { progressDialog.show() }
            .onEach {
                binding.llSecondStep.etWebhookAddress.setText("${getWebhookSchemeHostAddress()}${it.webhook}")
                AtworkToast.showToast(ctxApp.resources.getString(R.string.reset_successfully))
            }
            .flowOn(Dispatchers.Main)
            .onCompletion { progressDialog.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(this.lifecycleScope)
    }

    private fun resetSecretVerify() {
        // With no option selected, nothing is sent; the confirm event is still dispatched and the
        // screen closes.
        if (!mCustomKeyWordSelected && !mIpWhiteSelected && !mSecretVerifySelected) {
            BotEventDispatcher.dispatchWebhookAddConfirmEvent(ctxApp)
            finish()
            return
        }

        if (bot.securitySettings  == null) {
            bot.securitySettings = BotSecuritySettings()
        }

        // The lists are cleared on every attempt so that repeated taps after a failed check do not
        // keep adding entries.
        bot.securitySettings!!.keyWords.clear()
        bot.securitySettings!!.allowIps.clear()
        var isIpCorrect = true
        var isKeyWordCorrect = true

        if (mSecretVerifySelected) {
            bot.securitySettings!!.secret = binding.llSecondStep.etSecretVerify.text.toString()
        } else {
            // A disabled secret is sent as an empty string rather than left at its old value.
            bot.securitySettings!!.secret = ""
        }

        if (mCustomKeyWordSelected) {
            // The text is trimmed as a whole before splitting, so leading and trailing blank lines
            // vanish, while blank lines in between are skipped when adding.
            val customKeyWord = binding.llSecondStep.etKeyWordDesc.text.trim().toString()

            if (customKeyWord.isEmpty()) {
                bot.securitySettings!!.keyWords = arrayListOf()
            } else {
                val keyWords = customKeyWord.split("\n")
                // More than 10 non-empty lines blocks submission, but the keywords are still
                // copied into the list below.
                if (keyWords.filter { it.isNotEmpty() }.size > 10) {
                    binding.llSecondStep.tvErrorKeyWordTip.visibility = View.VISIBLE
                    isKeyWordCorrect = false
                }
                keyWords.forEach {
                    if (it.isNotEmpty()) {
                        bot.securitySettings!!.keyWords.add(it)
                    }

                }
            }
        } else {
            bot.securitySettings!!.keyWords = arrayListOf()
        }

        if (mIpWhiteSelected) {
            val allowIps = binding.llSecondStep.etIpWhiteDesc.text.trim().toString()

            if (allowIps.isEmpty()) {
                bot.securitySettings!!.allowIps = arrayListOf()
            } else {
                val ips = allowIps.split("\n")

                if (ips.filter { it.isNotEmpty() }.size > 10) {
                    binding.llSecondStep.tvErrorIpTip.visibility = View.VISIBLE
                    isIpCorrect = false
                }

                ips.forEach {
                    if (it.isNotEmpty()) {
                        bot.securitySettings!!.allowIps.add(it)
                    }
                    if (!isIpAddress(it)) {
                        isIpCorrect = false
                        binding.llSecondStep.tvErrorUrlTip.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            bot.securitySettings!!.allowIps = arrayListOf()
        }

        // On a failed check the error tips stay visible and no request is made; the user edits and
        // taps confirm again.
        if (!isIpCorrect || !isKeyWordCorrect) {
            return
        }

        // Progress, error handling and lifecycle work the same way as in resetWebhookAddress. Only
        // an emitted result dispatches the confirm event and closes the screen.
        BotManager.addBot(requireContext(), bot, conversationContext)
            .onStart { progressDialog.show() }
            .onEach {
                BotEventDispatcher.dispatchWebhookAddConfirmEvent(ctxApp)
                finish()
            }
            .flowOn(Dispatchers.Main)
            .onCompletion { progressDialog.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(this.lifecycleScope)

    }

    private fun updateSelectBtnStatus(selected: Boolean, iv: ImageView, contentLayout: View) {
        // The selection icon and the section's visibility always follow the same flag.
        contentLayout.visibility = if (selected) View.VISIBLE else View.GONE
        if (selected) {
            iv.setImageResource(R.mipmap.icon_agreement_selected)
        } else {
            iv.setImageResource(R.mipmap.icon_agreement_unselected)
        }
    }

    private fun highLightText(textView: TextView, text: String, specificText: String) {
        // 创建 SpannableString
        val spannableString = SpannableString(text)

        // 确定需要高亮的字符范围
        val startIndex = text.indexOf(specificText)
        // If specificText does not occur, startIndex is -1 and setSpan throws, so callers must
        // pass a substring of text.
        val endIndex = startIndex + specificText.length

        // 使用 ForegroundColorSpan 设置颜色
        val foregroundColorSpan = ForegroundColorSpan(resources.getColor(com.velbevan.workplus.resources.skin.R.color.skin_primary_text))

        // 应用颜色 span 到指定的范围
        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置文本
        textView.text = spannableString
    }

    fun copy(content: String) {
        // The clipboard comes from the application context; the toast text comes from the fragment
        // context and is null when the fragment is detached.
        val clipboardManager = ctxApp.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("newPlainTextLabel", content)
        clipboardManager.setPrimaryClip(clip)
        AtworkToast.showToast(context?.getString(R.string.copied))
    }


    private fun generateSecretVerify() {
        // This only generates a secret when the field is blank, so a secret the user has seen is
        // never silently replaced.
        if (binding.llSecondStep.etSecretVerify.text.trim().toString().isEmpty()) {
            val secret = generateRandomString()
            binding.llSecondStep.etSecretVerify.setText(secret)
        }
    }

    private fun generateRandomString(): String {
        // 24 characters, each an index chosen by SecureRandom.nextInt over the whole alphabet.
        val sb = StringBuilder(24)
        val random = SecureRandom()
        for (i in 0 until 24) {
            val randomIndex = random.nextInt(CHAR_SET_LENGTH)
            sb.append(CHAR_SET[randomIndex])
        }
        return sb.toString()
    }

    private fun isIpAddress(input: String): Boolean {

        return isValidIP(input)
    }

    fun isValidIP(input: String): Boolean {
        val ipRegex = """^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$""".toRegex()
        return ipRegex.matches(input)
    }


    fun getWebhookSchemeHostAddress(): String {
        val address = UrlConstantManager.getInstance().verifyW6sApiUrl();
        // URL throws MalformedURLException if the configured API address cannot be parsed.
        val url = URL(address)
        val host = url.host
        return address.substring(0 until address.indexOf(host) + url.host.length)
    }

}
