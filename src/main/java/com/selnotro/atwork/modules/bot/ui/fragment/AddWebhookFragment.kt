/*
 * Runs the first step of creating a webhook bot for a conversation: the user enters a name and
 * description and picks an icon, either from a preset grid or by uploading a cropped image. The
 * preSetIcon flag chooses which of currentSelectAvatar or currentUploadAvatar handleAddBot puts on
 * the Bot before sending it through BotManager.addBot. The upload path is a chain: the library
 * pick returns to onActivityResult, which starts cropping; the crop result goes to onCropResult,
 * which uploads the file; the upload listener then stores the returned media id. A local broadcast
 * with action DATA_WEBHOOK_ADD_CONFIRM closes the fragment, and the receiver lives from initData
 * to onDestroy.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.R as ComponentR
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.databinding.FragmentAddWebhookBinding
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.bot.BotInfo
import com.selnotro.atwork.infrastructure.model.bot.BotOwner
import com.selnotro.atwork.infrastructure.model.bot.BotSecuritySettings
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.activity.AddWebhookNextStepActivity
import com.selnotro.atwork.modules.bot.ui.adpater.WebhookIconSelectAdapter
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.CropHelper
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.selnotro.atwork.utils.ImageViewUtil
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.ctxApp
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class AddWebhookFragment : BackHandledFragment(R.layout.fragment_add_webhook) {

    /**
     * Output path from the crop intent, kept so onCropResult can pass it to
     * makeCropIntentCompatible.
     */
    private var mCropOutputPath: String? = null
    /**
     * Picked image URI after any documents-provider conversion, also handed to
     * makeCropIntentCompatible.
     */
    private var mImagePathUriOriginal: Uri? = null
    private var mPreSetAdapter: WebhookIconSelectAdapter? = null
    /**
     * Assigned in initData, so touching it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialogHelper

    private val binding by binding(FragmentAddWebhookBinding::bind)

    /**
     * True means the preset grid is active; false means upload mode. Starts true to match the
     * updateSelectBtnStyle(true) call in initData.
     */
    private var preSetIcon = true

    /**
     * The key is the class's toString(), which has the form "class <full name>". Missing arguments
     * or a missing entry throw on first access, which happens in initData.
     */
    private val conversationContext : SourceContext by lazy {
        arguments?.getParcelable<SourceContext>(SourceContext::class.java.toString())!!
    }

    /**
     * Set from the first grid item in initData and replaced on each grid tap.
     */
    private var currentSelectAvatar : String = ""
    /**
     * Stays empty until an upload succeeds. While empty, upload mode shows the add button and the
     * next click is rejected.
     */
    private var currentUploadAvatar : String = ""

    private val mBroadCastReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when(intent.action) {
                "DATA_WEBHOOK_ADD_CONFIRM" -> {
                    finish()
                }
            }
        }

    }

    /**
     * initData must run before registerListener, because the listeners use mPreSetAdapter and
     * progressDialog, which initData creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initUI()
        registerListener()
    }

    fun initData() {
        binding.vTitleBarCommon.titleBarCommonRightText.text = resources.getString(R.string.bot_next_step)
        binding.vTitleBarCommon.titleBarCommonRightText.setTextColor(resources.getColor(ComponentR.color.skin_color_3366ff))
        // Starts disabled. It changes only when a text watcher fires, so the prefilled description
        // alone does not enable it.
        updateRightTextBtnUI(false)

        binding.llFirstStep.etBotDesc.setText(String.format(resources.getString(R.string.webhook_enter_add_desc), BotUI.webhookFrom(conversationContext)))
        binding.llFirstStep.tvWebhookDesc.text = String.format(resources.getString(R.string.webhook_add_desc), BotUI.webhookFrom(conversationContext))
        // This replaces the plain text set on the line above with a highlighted copy. If the doc
        // phrase is not found, the plain text stays.
        highLightText(binding.llFirstStep.tvWebhookDesc, String.format(resources.getString(R.string.webhook_add_desc), BotUI.webhookFrom(conversationContext)), resources.getString(R.string.webhook_develop_doc))
        updateSelectBtnStyle(true)
        mPreSetAdapter = WebhookIconSelectAdapter(mActivity)
        binding.llFirstStep.gridPreIcon.adapter = mPreSetAdapter
        progressDialog = ProgressDialogHelper(context)

        // Index 0 is the default, so this throws if the adapter's list is empty.
        currentSelectAvatar = mPreSetAdapter!!.getDataList()[0].avatar

        val filter = IntentFilter()
        filter.addAction("DATA_WEBHOOK_ADD_CONFIRM")
        // Only broadcasts sent through LocalBroadcastManager in this process reach the receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadCastReceiver, filter)
    }

    private fun initUI() {
        binding.vTitleBarCommon.titleBarCommonTitle.setText(R.string.add_custom_webhook_bot)
        ImageViewUtil.setRect(binding.llFirstStep.ivUploadIcon, 8f)
    }

    fun registerListener() {
        binding.vTitleBarCommon.titleBarCommonBack.setOnClickListener {
            finish()
        }
        // The icon and the label of each option behave the same. The guard skips restyling when
        // the tapped option is already active.
        binding.llFirstStep.ivPresetSelect.setOnClickListener {
            if (!preSetIcon) {
                preSetIcon = true
                updateSelectBtnStyle(preSetIcon)
            }
        }
        binding.llFirstStep.tvPresetSelect.setOnClickListener {
            if (!preSetIcon) {
                preSetIcon = true
                updateSelectBtnStyle(preSetIcon)
            }
        }
        binding.llFirstStep.ivUploadSelect.setOnClickListener {
            if (preSetIcon) {
                preSetIcon = false
                updateSelectBtnStyle(preSetIcon)
            }
        }
        binding.llFirstStep.tvUploadSelect.setOnClickListener {
            if (preSetIcon) {
                preSetIcon = false
                updateSelectBtnStyle(preSetIcon)
            }
        }

        // Single selection: every flag is cleared, then the tapped item is flagged and its avatar
        // stored. The !! throws if the item or its avatar is null.
        binding.llFirstStep.gridPreIcon.setOnItemClickListener { parent, view, position, id ->
            mPreSetAdapter?.dataList?.forEach { bean ->
                bean.isSelected = false
            }
            mPreSetAdapter?.getItem(position)?.isSelected = true
            currentSelectAvatar = mPreSetAdapter?.getItem(position)?.avatar!!
            mPreSetAdapter?.notifyDataSetChanged()
        }

        binding.llFirstStep.etBotName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // The typed text is not trimmed here, but the other field is. For example, a
                    // name of "  " with a description enables next, and the click handler's
                    // trimmed check then shows the input_bot_name toast.
                    if(it.isNotEmpty() && binding.llFirstStep.etBotDesc.text.trim().isNotEmpty()) {
                        updateRightTextBtnUI(true)
                    } else {
                        updateRightTextBtnUI(false)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.llFirstStep.etBotDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if(it.isNotEmpty() && binding.llFirstStep.etBotName.text.trim().isNotEmpty()) {
                        updateRightTextBtnUI(true)
                    } else {
                        updateRightTextBtnUI(false)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Checks run in order: name, then description, then the upload. An empty description
        // returns without a toast. Preset mode needs no icon check, since currentSelectAvatar is
        // set at init.
        binding.vTitleBarCommon.titleBarCommonRightText.setOnClickListener {
            if (binding.llFirstStep.etBotName.text.trim().isEmpty()) {
                AtworkToast.showToast(ctxApp.resources.getString(R.string.input_bot_name))
                return@setOnClickListener
            }

            if (binding.llFirstStep.etBotDesc.text.trim().isEmpty()) {
                return@setOnClickListener
            }

            if(!preSetIcon && currentUploadAvatar.isEmpty()) {
                AtworkToast.showToast(ctxApp.resources.getString(R.string.webhook_select_icon))
                return@setOnClickListener
            }
            handleAddBot()
        }

        // The picker runs only after the storage permission callback. Its result comes back to
        // onActivityResult under REQUEST_CODE_IMAGE.
        binding.llFirstStep.ivAddIcon.setOnClickListener {
            AndroidPermission.checkRequestStoragePermissions(mActivity) {
                IntentUtil.getPhotoFromLibrary(this, REQUEST_CODE_IMAGE)
            }
        }
    }

    /**
     * Enables next, or disables and dims it. The click handler repeats the field checks.
     */
    fun updateRightTextBtnUI(enable: Boolean) {
        binding.vTitleBarCommon.titleBarCommonRightText.isEnabled = enable
        if (enable) {
            binding.vTitleBarCommon.titleBarCommonRightText.alpha = 1f
        } else {
            binding.vTitleBarCommon.titleBarCommonRightText.alpha = 0.5f
        }
    }

    /**
     * In upload mode, which view shows depends on whether an upload has succeeded.
     * currentUploadAvatar survives switching to preset and back, so the earlier preview reappears.
     */
    fun updateSelectBtnStyle(preSet: Boolean) {
        if (preSet) {
            binding.llFirstStep.ivPresetSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_select)
            binding.llFirstStep.ivUploadSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_unselect)
            binding.llFirstStep.gridPreIcon.visibility = View.VISIBLE
            binding.llFirstStep.ivAddIcon.visibility = View.GONE
            binding.llFirstStep.ivUploadIcon.visibility = View.GONE
        } else {
            binding.llFirstStep.ivPresetSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_unselect)
            binding.llFirstStep.ivUploadSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_select)
            binding.llFirstStep.gridPreIcon.visibility = View.GONE
            if (currentUploadAvatar.isEmpty()) {
                binding.llFirstStep.ivAddIcon.visibility = View.VISIBLE
                binding.llFirstStep.ivUploadIcon.visibility = View.GONE
            } else {
                binding.llFirstStep.ivAddIcon.visibility = View.GONE
                binding.llFirstStep.ivUploadIcon.visibility = View.VISIBLE
            }
        }
    }

    private fun highLightText(textView: TextView, text: String, specificText: String) {
        val spannableString = SpannableString(text)

        // indexOf finds only the first match. For example, "read doc or doc" with "doc" colours
        // indices 5 to 8 (end exclusive).
        val startIndex = text.indexOf(specificText)
        if (startIndex == -1) return // 找不到就不处理

        val endIndex = startIndex + specificText.length
        val color = resources.getColor(ComponentR.color.skin_color_3366ff) // 高亮颜色

        spannableString.setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

    private fun handleAddBot() {
        val bot = Bot()
        val botInfo = BotInfo()
        // The name and description are trimmed. The owner pairs the configured domain id with the
        // logged-in user id.
        botInfo.avatar = if(preSetIcon) currentSelectAvatar else currentUploadAvatar
        botInfo.owner = BotOwner(AtworkConfig.DOMAIN_ID, LoginUserInfo.getInstance().getLoginUserId(context))
        botInfo.type = BotUI.WEBHOOKTYPE
        botInfo.name = binding.llFirstStep.etBotName.text.trim().toString()
        botInfo.desc = binding.llFirstStep.etBotDesc.text.trim().toString()

        bot.botInfo = botInfo

        val securitySettings = BotSecuritySettings()
        bot.securitySettings = securitySettings

        // flowOn(Main) covers the operators above it, so addBot, onStart and onEach run on the
        // main thread. onCompletion dismisses the dialog on success and on error alike. The catch
        // comes after it, so errors reach ErrorHandleUtil only after the dialog closes. Collection
        // is cancelled with the fragment's lifecycleScope.
        BotManager.addBot(requireContext(), bot, conversationContext)
            .onStart {
                progressDialog.show()
            }
            .onEach {
                // Only the first element is passed on. An empty result opens nothing and leaves
                // the user on this step.
                if (it.isNotEmpty()) {
                    AddWebhookNextStepActivity.startActivity(mActivity, it[0], conversationContext)
                }
            }
            .flowOn(Dispatchers.Main)
            .onCompletion {
                progressDialog.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_IMAGE) {
            // Only RESULT_CANCELED is filtered out. The !! on the next URI throws if the returned
            // intent carries no data.
            if (resultCode != Activity.RESULT_CANCELED) {
                data?.let { mIntent ->
                    var mImageUri = mIntent.data
                    if ("com.android.providers.media.documents" == mImageUri!!.authority) {
                        // A null conversion result keeps the original documents URI.
                        val normalToUri = IntentUtil.changeDocumentsToNormal(mImageUri)
                        if (normalToUri != null) {
                            mImageUri = normalToUri
                        }
                    }

                    mImagePathUriOriginal = mImageUri

                    val cropImageIntent = CropHelper.getCropImageIntent(mActivity, mImageUri)
                    val intent = cropImageIntent.intent
                    mCropOutputPath = cropImageIntent.originalOutputPath

                    // The crop screen's result returns here under REQUEST_CODE_IMAGE_TAILOR.
                    startActivityForResult(intent, REQUEST_CODE_IMAGE_TAILOR)
                }
            }
        } else if(requestCode == REQUEST_CODE_IMAGE_TAILOR) {
            // The crop branch proceeds on any non-null data.
            data?.let {
                onCropResult(it)
            }
        }
    }

    private fun onCropResult(data: Intent) {
        CropHelper.makeCropIntentCompatible(data, mCropOutputPath, mImagePathUriOriginal)
        val cropFilePath = CropHelper.getCropFilePath(activity, data)
        // The dialog shown here is dismissed only by the listener's success or failure callbacks.
        progressDialog.show()
        // A random message id ties this upload to its listener: the manager matches callbacks
        // through getMsgId.
        val msgId = UUID.randomUUID().toString()
        val uploadBuilder = UploadFileParamsMaker.newRequest()
            .setType(MediaCenterNetManager.IMAGE_FILE)
            .setMsgId(msgId)
            .setFilePath(cropFilePath)
            .setNeedCheckSum(false)
            .setExpireLimit(-1L)

        // The upload is started before the listener is registered.
        MediaCenterNetManager.uploadFile(ctxApp, uploadBuilder)
        MediaCenterNetManager.addMediaUploadListener(object : MediaCenterNetManager.MediaUploadListener {
            override fun getType(): MediaCenterNetManager.UploadType? {
                return null
            }

            override fun getMsgId(): String {
                return msgId
            }

            // The returned mediaInfo is used both as the bot avatar and as the media id for the
            // preview.
            override fun uploadSuccess(mediaInfo: String) {
                progressDialog.dismiss()
                currentUploadAvatar = mediaInfo
                binding.llFirstStep.ivAddIcon.visibility = View.GONE
                binding.llFirstStep.ivUploadIcon.visibility = View.VISIBLE
                val displayInfo = DisplayInfo()
                displayInfo.mediaId = mediaInfo
                ImageDisplayHelper.displayImage(binding.llFirstStep.ivUploadIcon, displayInfo)
            }

            override fun uploadFailed(errorCode: Int, errorMsg: String, doRefreshView: Boolean) {
                // The dialog is dismissed only when doRefreshView is true; otherwise it stays up.
                // If removeUploadFailList throws, the catch still dismisses the dialog.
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

            override fun uploadProgress(progress: Double) {
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so no confirm broadcast reaches this fragment
        // after destruction.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadCastReceiver)
    }

    /**
     * The two request codes tell the pick result from the crop result in onActivityResult.
     */
    companion object {
        // 从相册选图
        private const val REQUEST_CODE_IMAGE = 2
        // 裁剪图片
        private const val REQUEST_CODE_IMAGE_TAILOR = 819
    }
}
