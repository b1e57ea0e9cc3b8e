/*
 * Shows a webhook bot's details and lets an owner or admin edit and save them. The fragment
 * arguments supply the bot, the source context and an owner-or-admin flag. onViewCreated first
 * fills the views from the bot and then attaches listeners. The first step covers the name, the
 * description and an icon. The icon is either picked from a preset grid or chosen from the
 * gallery, cropped and uploaded through MediaCenterNetManager. The second step holds the webhook
 * address (renewed through BotManager.resetWebhook), a keyword list, an IP allow list and a
 * secret. Confirm runs submit, which validates the form, writes it into the bot, sends it through
 * BotManager.addBot, broadcasts the conversation's bots and closes the screen.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.velbevan.workplus.ui.component.R as ComponentR
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.databinding.FragmentWebhookDetailBinding
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotSecuritySettings
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.bot.data.local.cache.BotCache
import com.selnotro.atwork.modules.bot.event.BotEventDispatcher
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.adpater.WebhookIconSelectAdapter
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.CropHelper
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.selnotro.atwork.utils.ImageViewUtil
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.ctxApp
import java.net.URL
import java.security.SecureRandom
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * The toggle fields below track the check icons on screen, and submit reads them. Any new path
 * that changes a check icon must also flip the matching flag, because updateSelectBtnStatus only
 * updates views.
 */
class WebhookBotDetailFragment : BackHandledFragment(R.layout.fragment_webhook_detail) {

    private val binding: FragmentWebhookDetailBinding by binding(FragmentWebhookDetailBinding::bind)

    /**
     * Adapter for the preset icon grid. The grid click handler rewrites the selection flags in its
     * dataList. It stays null until initData creates it.
     */
    private var mPreSetAdapter: WebhookIconSelectAdapter? = null

    /**
     * Read from the DATA_OWNER_OR_ADMIN argument in initData. When false, initBotDataUI hides the
     * confirm button, the security step and the icon rows, and disables the name and description
     * fields.
     */
    private var ownerOrAdmin = false

    /**
     * 选择预设还是上传图标
     */
    private var preSetIcon = true

    /**
     * These flags say whether the custom keyword, IP allow list and secret options are on. They
     * start false, initBotDataUI sets them true when the bot already has that setting, and taps on
     * the matching icon or label flip them. submit writes empty values for any option left off.
     */
    private var mCustomKeyWordSelected: Boolean = false
    private var mIpWhiteSelected: Boolean = false
    private var mSecretVerifySelected: Boolean = false
    /**
     * Read lazily from the arguments under the SourceContext class name, so a missing argument
     * throws on first access. It feeds the webhook source text, addBot, resetWebhook and the cache
     * lookup after saving.
     */
    private val conversationContext by lazy {
        arguments?.getParcelable<SourceContext>(SourceContext::class.java.toString())!!
    }

    /**
     * 当前选中的icon
     */
    private var currentSelectAvatar = ""

    /**
     * 当前上传的icon
     */
    private var currentUploadAvatar = ""
    /**
     * Called by the upload listener in onCropResult with the uploaded media id. submit then stores
     * that id as the avatar when upload mode is active.
     */
    fun setCurrentUploadAvatar(currentUploadAvatar: String) {
        this.currentUploadAvatar = currentUploadAvatar
    }

    /**
     * Alphabet for generated secrets: upper and lower case letters, digits and a few symbols.
     * generateRandomString picks each character from it by index.
     */
    private val CHAR_SET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789?:;[]=<>-_/@^"
    private val CHAR_SET_LENGTH = CHAR_SET.length

    /**
     * The bot being shown, passed under DATA_BOT and read lazily. submit edits this same object in
     * place before handing it to BotManager.addBot.
     */
    private val bot : Bot by lazy {
        arguments?.getParcelable<Bot>("DATA_BOT")!!
    }

    /**
     * Created in initData. submit, the webhook reset and the crop upload therefore rely on
     * onViewCreated having run before they show or dismiss it.
     */
    lateinit var progressDialog: ProgressDialogHelper
    /**
     * The source image URI and the crop output path are kept from the pick result until the later
     * crop result. onCropResult needs both to call CropHelper.makeCropIntentCompatible.
     */
    private var mImagePathUriOriginal: Uri? = null

    private var mCropOutputPath: String? = null

    /**
     * Views are filled before listeners are attached. As a result, the setText calls in initData
     * and initBotDataUI do not fire the text watchers, and the confirm button keeps its layout
     * state until the user edits a field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    private fun initData() {
        // getBoolean falls back to false when the key is missing, but the !! throws if the
        // fragment has no arguments at all.
        ownerOrAdmin = arguments?.getBoolean("DATA_OWNER_OR_ADMIN")!!
        binding.vTitleBarCommon.titleBarCommonTitle.text = resources.getString(R.string.webhook_bot_detail)
        binding.vTitleBarCommon.titleBarCommonRightText.text = resources.getString(R.string.confirm)
        binding.vTitleBarCommon.titleBarCommonRightText.setTextColor(resources.getColor(ComponentR.color.skin_color_3366ff))


        // The description gets a default text built from the webhook source. initBotDataUI later
        // replaces it with the bot's own description.
        binding.llFirstStep.etBotDesc.setText(String.format(resources.getString(R.string.webhook_enter_add_desc), BotUI.webhookFrom(conversationContext)))
        // Plain text is set first, so the description still shows if highLightText cannot find the
        // documentation phrase and returns early.
        binding.llFirstStep.tvWebhookDesc.text = String.format(resources.getString(R.string.webhook_add_desc), BotUI.webhookFrom(conversationContext))
        highLightText(binding.llFirstStep.tvWebhookDesc, String.format(resources.getString(R.string.webhook_add_desc), BotUI.webhookFrom(conversationContext)),
            resources.getString(R.string.webhook_develop_doc))
        // Starts in preset mode, matching preSetIcon's initial value.
        updateSelectBtnStyle(true)
        mPreSetAdapter = WebhookIconSelectAdapter(mActivity)
        binding.llFirstStep.gridPreIcon.adapter = mPreSetAdapter

        progressDialog = ProgressDialogHelper(context)

        highLightText(binding.llSecondStep.tvCustomKeyWord, resources.getString(R.string.webhook_custom_key_word_tip)
            ,
            resources.getString(R.string.webhook_custom_key_word_highlight)
        )
        highLightText(binding.llSecondStep.tvIpWhite, resources.getString(R.string.webhook_ip_white_tip), resources.getString(R.string.webhook_ip_white_highlight))
        highLightText(binding.llSecondStep.tvSecretKey, resources.getString(R.string.webhook_key_verification), resources.getString(R.string.webhook_key_verification_highlight))
        // Runs last so the bot's saved values override the defaults set above.
        initBotDataUI()
    }

    /**
     * Each option has two click targets, its icon and its label, both wired to identical code. A
     * change to one handler must be repeated in its twin.
     */
    fun registerListener() {
        binding.vTitleBarCommon.titleBarCommonBack.setOnClickListener {
            finish()
        }

        //  切换预设选择icon
        binding.llFirstStep.ivPresetSelect.setOnClickListener {
            // A tap only acts when the mode actually changes, so tapping the already active option
            // does nothing.
            if(!preSetIcon) {
                preSetIcon = true
                updateSelectBtnStyle(true)
            }
        }
        binding.llFirstStep.tvPresetSelect.setOnClickListener {
            if(!preSetIcon) {
                preSetIcon = true
                updateSelectBtnStyle(true)
            }
        }

        //  切换上传选择icon
        binding.llFirstStep.ivUploadSelect.setOnClickListener {
            if(preSetIcon) {
                preSetIcon = false
                updateSelectBtnStyle(false)
            }
        }
        binding.llFirstStep.tvUploadSelect.setOnClickListener {
            if(preSetIcon) {
                preSetIcon = false
                updateSelectBtnStyle(false)
            }
        }

        //预设icon adapter 点击事件
        binding.llFirstStep.gridPreIcon.setOnItemClickListener { parent, view, position, id ->
            mPreSetAdapter?.dataList?.forEach {
                // Every preset's flag is cleared and only the tapped one is marked. The avatar !!
                // throws if that item has no avatar.
                it.isSelected = false
            }
            mPreSetAdapter?.getItem(position)?.isSelected = true

            currentSelectAvatar = mPreSetAdapter?.getItem(position)?.avatar!!

            // Redraws the grid so the new selection shows.
            mPreSetAdapter?.notifyDataSetChanged()
        }

        binding.llFirstStep.etBotName.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null) {
                    // Confirm is enabled only when both name and description have text. The field
                    // being edited is tested as typed, while the other field is trimmed first; the
                    // description watcher mirrors this one.
                    if(s.isNotEmpty() && binding.llFirstStep.etBotDesc.text.trim().isNotEmpty()) {
                        updateRightTextBtnUI(true)
                    } else {
                        updateRightTextBtnUI(false)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.llFirstStep.etBotDesc.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null) {
                    if(s.isNotEmpty() && binding.llFirstStep.etBotName.text.trim().isNotEmpty()) {
                        updateRightTextBtnUI(true)
                    } else {
                        updateRightTextBtnUI(false)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.llSecondStep.ivCustomWord.setOnClickListener {
            // Flipping the flag and then calling updateSelectBtnStatus shows or hides the keyword
            // input and swaps the check icon.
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

        binding.llSecondStep.ivSecretVetify.setOnClickListener {
            mSecretVerifySelected = !mSecretVerifySelected
            updateSelectBtnStatus(mSecretVerifySelected, binding.llSecondStep.ivSecretVetify, binding.llSecondStep.llSecretVerify)
            // Turning the secret on fills an empty secret field with a generated value and keeps
            // any existing one. Turning it off leaves the text in place, because submit writes an
            // empty secret whenever the option is off.
            binding.llSecondStep.etSecretVerify.visibility = if(mSecretVerifySelected) View.VISIBLE else View.GONE
            generateSecretVerify()
        }
        binding.llSecondStep.tvSecretKey.setOnClickListener {
            mSecretVerifySelected = !mSecretVerifySelected
            updateSelectBtnStatus(mSecretVerifySelected, binding.llSecondStep.ivSecretVetify, binding.llSecondStep.llSecretVerify)
            binding.llSecondStep.etSecretVerify.visibility = if(mSecretVerifySelected) View.VISIBLE else View.GONE
            generateSecretVerify()
        }

        binding.llSecondStep.tvCopyWebhookAddress.setOnClickListener {
            // Copies the trimmed address text to the clipboard.
            copy(binding.llSecondStep.etWebhookAddress.text.trim().toString())
        }

        binding.llSecondStep.tvCopyWebhookKeyVerify.setOnClickListener {
            copy(binding.llSecondStep.etSecretVerify.text.trim().toString())
        }

        binding.llSecondStep.tvResetWebhookAddress.setOnClickListener {
            // Resetting asks for confirmation first. Only the bright button's listener dismisses
            // the dialog and calls resetWebhookAddress, which fetches a new address from the
            // server.
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.webhook_reset_tip)
                .setClickBrightColorListener {
                    it?.dismiss()
                    resetWebhookAddress()
                }
                .show()
        }

        binding.llSecondStep.tvResetWebhookKeyVerify.setOnClickListener {
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.webhook_reset_secret_tip)
                .setClickBrightColorListener {
                    it?.dismiss()
                    // Unlike generateSecretVerify, this always replaces the current secret with a
                    // new 24-character value. The new value only reaches the server on the next
                    // submit.
                    binding.llSecondStep.etSecretVerify.setText(generateRandomString())
                }
                .show()
        }

        binding.llSecondStep.etKeyWordDesc.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null && s.isNotEmpty()) {
                    // Counts non-empty lines. Eleven keywords, one per line, show the over-limit
                    // tip; ten or fewer hide it. submit applies the same limit of ten again.
                    val msgArray= s.split("\n".toRegex()).filter {
                        it.isNotEmpty()
                    }
                    binding.llSecondStep.tvErrorKeyWordTip.visibility = if(msgArray.size > 10) View.VISIBLE else View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.llSecondStep.etIpWhiteDesc.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var isMatch = true
                if(s != null && s.isNotEmpty()) {
                    // Blank lines are dropped only from the count of ten. The format check below
                    // still sees them, so an empty line between entries makes isMatch false.
                    val msgArray= s.split("\n".toRegex())
                    binding.llSecondStep.tvErrorIpTip.visibility = if(msgArray.filter { it.isNotEmpty() }.size > 10) View.VISIBLE else View.GONE
                    msgArray.forEach {
                        if(!isIpAddress(it)) {
                            isMatch = false
                        }
                    }
                }

                // isMatch stays true when the box is empty or every line passes isIpAddress. The
                // format tip, which submit shows on a bad line, is hidden here once the lines all
                // match.
                if(isMatch) {
                    binding.llSecondStep.tvErrorUrlTip.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.vTitleBarCommon.titleBarCommonRightText.setOnClickListener {
            submit()
        }

        // Removing the key listener stops the address from being edited by typing.
        binding.llSecondStep.etWebhookAddress.keyListener = null

        // Left and right D-pad presses are consumed on key down and passed on for other actions.
        // Every other key goes to default handling.
        binding.llSecondStep.etWebhookAddress.setOnKeyListener { view, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_DPAD_RIGHT || i == KeyEvent.KEYCODE_DPAD_LEFT) {
                return@setOnKeyListener keyEvent.action == KeyEvent.ACTION_DOWN
            } //取消左右键功能
            return@setOnKeyListener false
        }

        binding.llFirstStep.ivAddIcon.setOnClickListener {
            // The gallery opens only after storage permission is granted. Request code 2 is
            // matched in onActivityResult to start cropping.
            AndroidPermission.checkRequestStoragePermissions(mActivity) {
                IntentUtil.getPhotoFromLibrary(this, 2)
            }
        }

    }

    /**
     * Validation runs in a fixed order. An empty name shows a toast, an empty description returns
     * without a message, and upload mode with nothing uploaded asks for an icon. Only after all
     * three pass does it change bot.
     */
    private fun submit() {
        if(binding.llFirstStep.etBotName.text.trim().isEmpty()) {
            AtworkToast.showToast(ctxApp.resources.getString(R.string.input_bot_name))
            return
        }

        if(binding.llFirstStep.etBotDesc.text.trim().isEmpty()) {
            return
        }

        if(!preSetIcon && currentUploadAvatar.isEmpty()) {
            AtworkToast.showToast(ctxApp.resources.getString(R.string.webhook_select_icon))
            return
        }

        // This flag stops the network call when there are more than 10 keywords or IPs, or any IP
        // line is not an address. The settings, name and description are still written into bot before the
        // check, so a blocked submit leaves the in-memory bot changed.
        var aap = true
        // A bot without security settings gets a fresh BotSecuritySettings, so the lists below can
        // be cleared and filled.
        if(bot.securitySettings == null) {
            bot.securitySettings = BotSecuritySettings()
        }
        // The existing lists are cleared first, because the keyword and IP branches add to these
        // same lists when their option is on.
        bot.securitySettings!!.keyWords.clear()
        bot.securitySettings!!.allowIps.clear()

        //  verify
        if(mSecretVerifySelected) {
            bot.securitySettings!!.secret = binding.llSecondStep.etSecretVerify.text.toString()
        } else {
            bot.securitySettings!!.secret = ""
        }

        //  custom key word
        if(!mCustomKeyWordSelected) {
            bot.securitySettings!!.keyWords = mutableListOf()
        } else {
            // The whole text is trimmed, split on newlines and stripped of empty lines. For
            // example, a, a blank line, then b stores two keywords.
            val temContent = binding.llSecondStep.etKeyWordDesc.text.trim().toString()
            if(temContent.isEmpty()) {
                bot.securitySettings!!.keyWords = mutableListOf()
            } else {
                val msgArray= temContent.split("\n".toRegex()).filter {
                    it.isNotEmpty()
                }
                if(msgArray.size > 10) {
                    binding.llSecondStep.tvErrorKeyWordTip.visibility = View.VISIBLE
                    aap = false
                }

                msgArray.forEach {
                    if(it.isNotEmpty()) {
                        bot.securitySettings!!.keyWords.add(it)
                    }
                }
            }
        }

        //  ips
        if(!mIpWhiteSelected) {
            bot.securitySettings!!.allowIps = mutableListOf()
        } else {
            val temContent = binding.llSecondStep.etIpWhiteDesc.text.trim().toString()
            if(temContent.isEmpty()) {
                bot.securitySettings!!.allowIps = mutableListOf()
            } else {
                // IP lines are not pre-filtered. Each non-empty line is stored, but every line,
                // blank or not, goes through isIpAddress, and any mismatch shows the format tip
                // and blocks the request.
                val msgArray= temContent.split("\n".toRegex())
                if(msgArray.filter { it.isNotEmpty() }.size > 10) {
                    binding.llSecondStep.tvErrorIpTip.visibility = View.VISIBLE
                    aap = false
                }

                msgArray.forEach {
                    if(it.isNotEmpty()) {
                        bot.securitySettings!!.allowIps.add(it)
                    }
                    if(!isIpAddress(it)) {
                        binding.llSecondStep.tvErrorUrlTip.visibility = View.VISIBLE
                        aap = false
                    }
                }
            }
        }

        /**
         * 再次初始化信息
         */
        bot.botInfo.name = binding.llFirstStep.etBotName.text.trim().toString()
        bot.botInfo.desc = binding.llFirstStep.etBotDesc.text.trim().toString()
        // The avatar follows the active mode. Preset mode uses the grid selection, or the bot's
        // original avatar set in initBotDataUI; upload mode uses the media id from the last
        // successful upload.
        bot.botInfo.avatar = if(preSetIcon) currentSelectAvatar else currentUploadAvatar

        if(!aap) {
            return
        }
        // addBot receives the edited bot. The operators below show progress, broadcast the
        // refreshed bot list and close the screen.
        val botFlow = BotManager.addBot(requireContext(), bot, conversationContext)

        botFlow.onStart {
            progressDialog.show()
        }.onEach {
            // For each emitted value, the conversation's bots are read from BotCache and
            // broadcast, or an empty list when the cache has none, and then the screen closes. The
            // !! throws if the context has no sourceId.
            val conversationBots = BotCache.getConversationBots(conversationContext.sourceId!!)
            BotEventDispatcher.dispatchBotChangeEvent(ctxApp, conversationBots ?: emptyList())

            finish()
        }.flowOn(Dispatchers.Main).onCompletion {
            progressDialog.dismiss()
        }.catch { exception ->
            ErrorHandleUtil.handleError(exception)
        }.launchIn(lifecycleScope)
    }

    /**
     * Shows or hides an option's input area and swaps its check icon to match the state.
     */
    private fun updateSelectBtnStatus(selected: Boolean, iv: ImageView, contentLayout: View) {
        contentLayout.visibility = if(selected) View.VISIBLE else View.GONE
        if(selected) {
            iv.setImageResource(R.mipmap.icon_agreement_selected)
        } else {
            iv.setImageResource(R.mipmap.icon_agreement_unselected)
        }
    }

    /**
     * Copies the bot into the form. Stored lists are joined with a line break after every entry,
     * so keywords x and y appear as x, break, y, break; submit's trim drops the final break when
     * saving again.
     */
    fun initBotDataUI() {
        /**
         * 初始化图片
         */
        currentSelectAvatar = bot.botInfo.avatar

        binding.llFirstStep.etBotName.setText(bot.botInfo.name)
        binding.llFirstStep.etBotDesc.setText(bot.botInfo.desc)

        // The full address is the API scheme and host from getWebhookSchemeHostAddress, followed
        // by the bot's webhook path.
        binding.llSecondStep.etWebhookAddress.setText(getWebhookSchemeHostAddress() +  bot.webhook)

        val keyWords = bot.securitySettings?.keyWords?.run {
            val sb = StringBuilder()
            this.forEach {
                sb.append(it).append("\n")
            }
            sb
        }

        val allowIps = bot.securitySettings?.allowIps?.run {
            val sb = StringBuilder()
            this.forEach {
                sb.append(it).append("\n")
            }
            sb
        }
        binding.llSecondStep.etKeyWordDesc.setText(keyWords)
        binding.llSecondStep.etIpWhiteDesc.setText(allowIps)
        binding.llSecondStep.etSecretVerify.setText(bot.securitySettings?.secret)

        binding.tvCreatorName.text = bot.botInfo.creator?.name


        if(bot.securitySettings != null) {

            // An option is turned on only when the bot already has a value for it. Otherwise its
            // flag stays false and its section keeps the layout's visibility.
            if(bot.securitySettings!!.keyWords.size > 0) {
                mCustomKeyWordSelected = true
                updateSelectBtnStatus(true, binding.llSecondStep.ivCustomWord, binding.llSecondStep.llCustomKeyWord)
            }
            if(bot.securitySettings!!.allowIps.size > 0) {
                mIpWhiteSelected = true
                updateSelectBtnStatus(true, binding.llSecondStep.ivIpWhite, binding.llSecondStep.llIpWhite)
            }

            if(bot.securitySettings!!.secret.isNotEmpty()) {
                mSecretVerifySelected = true
                binding.llSecondStep.etSecretVerify.visibility = View.VISIBLE
                updateSelectBtnStatus(true, binding.llSecondStep.ivSecretVetify, binding.llSecondStep.llSecretVerify)
            }
        }

        // Viewers who are not owner or admin get a read-only page: no confirm button, no security
        // step, no icon controls, and disabled name and description fields.
        if(!ownerOrAdmin) {
            binding.vTitleBarCommon.titleBarCommonRightText.visibility = View.GONE
            binding.llSecondStep.root.visibility = View.GONE
            binding.llFirstStep.llIcon.visibility = View.GONE
            binding.llFirstStep.llPreIcon.visibility = View.GONE
            binding.llFirstStep.rlGrid.visibility = View.GONE

            binding.llFirstStep.etBotName.isEnabled = false
            binding.llFirstStep.etBotDesc.isEnabled = false
        }
        ImageViewUtil.setRect(binding.llFirstStep.ivUploadIcon, 8.toFloat())
    }

    /**
     * Switches the icon mode views. Preset mode shows the grid. Upload mode shows the add button
     * until something has been uploaded and the uploaded preview after that, so a previous upload
     * stays visible when switching back.
     */
    fun updateSelectBtnStyle(preSet: Boolean) {
        if(preSet) {
            binding.llFirstStep.ivPresetSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_select)
            binding.llFirstStep.ivUploadSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_unselect)
            binding.llFirstStep.gridPreIcon.visibility = View.VISIBLE
            binding.llFirstStep.ivAddIcon.visibility = View.GONE
            binding.llFirstStep.ivUploadIcon.visibility = View.GONE
        } else {
            binding.llFirstStep.ivPresetSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_unselect)
            binding.llFirstStep.ivUploadSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_select)
            binding.llFirstStep.gridPreIcon.visibility = View.GONE
            if(currentUploadAvatar.isEmpty()) {
                binding.llFirstStep.ivAddIcon.visibility = View.VISIBLE
                binding.llFirstStep.ivUploadIcon.visibility = View.GONE
            } else {
                binding.llFirstStep.ivAddIcon.visibility = View.GONE
                binding.llFirstStep.ivUploadIcon.visibility = View.VISIBLE
            }

        }
    }

    /**
     * A disabled confirm button is dimmed to half opacity and ignores taps.
     */
    fun updateRightTextBtnUI(enable: Boolean) {
        binding.vTitleBarCommon.titleBarCommonRightText.isEnabled = enable
        if(enable) {
            binding.vTitleBarCommon.titleBarCommonRightText.alpha = 1.0f
        } else {
            binding.vTitleBarCommon.titleBarCommonRightText.alpha = 0.5f
        }
    }

    /**
     * Colours only the first occurrence of specificText and leaves the view untouched when it is
     * absent. For a phrase of length 4 found at index 12, the span covers 12 up to 16, end
     * exclusive.
     */
    private fun highLightText(textView: TextView, text: String, specificText: String) {
        val spannableString = SpannableString(text)
        val startIndex = text.indexOf(specificText)
        if (startIndex == -1) return // 如果未找到特定文字，则直接返回

        val endIndex = startIndex + specificText.length

        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(ComponentR.color.skin_color_3366ff)),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = spannableString
    }

    /**
     * 重置机器人的 webhook 地址
     */
    private fun resetWebhookAddress(){
        // Asks the server for a new webhook path for this bot. Progress, error and lifecycle
        // handling work as in submit.
        val botFlow = BotManager.resetWebhook(requireContext(), bot.id, conversationContext)

        botFlow.onStart {
            progressDialog.show()
        }.onEach {
            // The address is rebuilt from the same scheme and host plus the returned webhook path.
            binding.llSecondStep.etWebhookAddress.setText(getWebhookSchemeHostAddress() + it.webhook)
            AtworkToast.showToast(ctxApp.resources.getString(R.string.reset_successfully))
        }.flowOn(Dispatchers.Main).onCompletion {
            progressDialog.dismiss()
        }.catch { exception ->
            ErrorHandleUtil.handleError(exception)
        }.launchIn(lifecycleScope)
    }

    fun copy(content: String) {
        // The clipboard service comes from the application context. The toast message is looked up
        // through the fragment context, so the lookup yields null if the fragment is detached.
        val cmb = ctxApp.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("newPlainTextLabel", content)
        cmb.setPrimaryClip(clip)
        AtworkToast.showToast(context?.getString(R.string.copied))
    }

    private fun generateSecretVerify(){
        // Only fills an empty field, so switching the secret off and on keeps the value the user
        // already saw.
        if(binding.llSecondStep.etSecretVerify.text.trim().isEmpty()) {
            binding.llSecondStep.etSecretVerify.setText(generateRandomString())
        }
    }

    /**
     * Builds a 24-character secret. Each position takes an index from 0 to CHAR_SET_LENGTH minus
     * 1, drawn from SecureRandom and mapped into CHAR_SET.
     */
    private fun generateRandomString(): String {
        val random =  SecureRandom()
        val sb = StringBuilder(24)
        for (i in 0 until 24) {
            val randomIndex = random.nextInt(CHAR_SET_LENGTH)
            sb.append(CHAR_SET[randomIndex])
        }
        return sb.toString()
    }

    private fun isIpAddress(input: String): Boolean {
        // 这里简单判断是否是IP地址格式，你可以根据实际需求进行更复杂的正则表达式匹配
        return isValidIP(input)
    }

    fun isValidIP(input: String): Boolean {
        // Accepts exactly four dot-separated parts, each from 0 to 255. Three-digit values from
        // 200 up must match 25[0-5] or 2[0-4][0-9], so 256 fails, while leading zeros such as 007
        // pass. A line with surrounding spaces does not match, since only the whole text is
        // trimmed.
        val ipRegex = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$".toRegex()
        return ipRegex.matches(input)
    }

    /**
     * Returns the API URL up to the end of its host, cut where the host text first appears. If the
     * host starts at index 8 and is 10 characters long, the end index is 18, so the scheme and
     * host are kept and any port or path is dropped.
     */
    fun getWebhookSchemeHostAddress(): String {
        val url = UrlConstantManager.getInstance().verifyW6sApiUrl()
        val java = URL(url)
        val host = java.host
        val endIndex = host?.let { url.indexOf(it) + java.host.length }
        return url.substring(0, endIndex!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 2 is the gallery pick started in registerListener. A result code of 0 or
        // missing data stops here.
        if (2 == requestCode) {
            if (0 == resultCode || data == null) {
                return
            }
            // The !! throws if the pick returns no URI. Document-provider URIs are converted
            // through IntentUtil.changeDocumentsToNormal, keeping the original when that returns
            // null.
            var imagePath = data.data!!
            val originalAuthority = imagePath.authority
            if ("com.android.providers.media.documents" == originalAuthority) {
                imagePath = IntentUtil.changeDocumentsToNormal(imagePath) ?: imagePath
            }
            mImagePathUriOriginal = imagePath
            // The crop output path is stored before launching with request code 819, because the
            // crop result arrives in a later call of this method.
            val cropImageIntent = CropHelper.getCropImageIntent(mActivity, imagePath)
            val intent = cropImageIntent.intent
            mCropOutputPath = cropImageIntent.originalOutputPath
            startActivityForResult(intent, 819)
        } else if (819 == requestCode) {
            // Request code 819 is the crop started above. The result is handled only when it
            // carries data.
            if (data == null) return
            onCropResult(data)
        }
    }

    /**
     * Uploads the cropped image and waits for the outcome through a listener keyed by a fresh UUID
     * message id, so callbacks for this upload carry that id.
     */
    private fun onCropResult(data: Intent) {

        CropHelper.makeCropIntentCompatible(data, mCropOutputPath, mImagePathUriOriginal)
        val path = CropHelper.getCropFilePath(activity, data)
        progressDialog.show()
        val msgId = UUID.randomUUID().toString()
        val uploadFileParamsMaker = UploadFileParamsMaker.newRequest().setType(MediaCenterNetManager.IMAGE_FILE)
            .setMsgId(msgId)
            .setFilePath(path)
            .setNeedCheckSum(false)
            .setExpireLimit(-1)

        MediaCenterNetManager.uploadFile(ctxApp, uploadFileParamsMaker)
        MediaCenterNetManager.addMediaUploadListener(object : MediaCenterNetManager.MediaUploadListener {
            override fun getMsgId(): String {
                return msgId
            }

            override fun uploadFailed(errorCode: Int, errorMsg: String, doRefreshView: Boolean) {
                // The dialog is dismissed and the failed entry removed only when doRefreshView is
                // true. If removal throws, the exception is printed and the dialog is still
                // dismissed.
                if (doRefreshView) {
                    try {
                        progressDialog.dismiss()
                        MediaCenterNetManager.removeUploadFailList(msgId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressDialog.dismiss()
                    }
                }
            }

            override fun uploadProgress(progress: Double) {}
            // On success the media id is stored as currentUploadAvatar, the add button is swapped
            // for the preview, and the preview loads by media id. submit uses this id whenever
            // upload mode is active.
            override fun uploadSuccess(mediaInfo: String) {
                progressDialog.dismiss()
                setCurrentUploadAvatar(mediaInfo)
                binding.llFirstStep.ivAddIcon.visibility = View.GONE
                binding.llFirstStep.ivUploadIcon.visibility = View.VISIBLE
                ImageDisplayHelper.displayImage(binding.llFirstStep.ivUploadIcon, DisplayInfo().also {
                    it.mediaId = mediaInfo
                })
            }

            override fun getType(): MediaCenterNetManager.UploadType? {
                return null
            }
        })
    }

}
