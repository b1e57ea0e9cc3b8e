/*
 * Lets the user create or edit a custom quick entry for a discussion: a name, a URL, two display
 * switches and an icon. The fragment reads the Discussion and an optional ChatDetailFeature from
 * its arguments; if a feature is present the screen works in modify mode and prefills the fields
 * from it. A picked icon image is uploaded through MediaCenterNetManager, and the returned media
 * id is stored in iconMediaId. The save button is enabled only when the name, the URL and that id
 * are all present. Saving checks the URL format, builds the feature, runs the add or modify flow
 * from DiscussionTemplateManger on the IO dispatcher, and goes back when it succeeds.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.view.hasText
import com.velbevan.ktx.view.clearText
import com.velbevan.ktx.view.setLastSelection
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson
import com.selnotro.atwork.databinding.FragmentDiscussionAddOrModifyCustomEntryBinding
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailDefinition
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.RegSchemaHelper
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.flowOn

class DiscussionAddOrModifyCustomEntryFragment : BackHandledFragment(R.layout.fragment_discussion_add_or_modify_custom_entry) {

    /**
     * Set only when the arguments carry a Discussion; both save paths read its mDiscussionId, so
     * the argument must be supplied before the user saves.
     */
    private lateinit var discussion: Discussion
    /**
     * Created in findViews and used only by uploadFile; the add and modify calls make their own
     * local dialog helpers instead.
     */
    internal lateinit var progressDialogHelper: ProgressDialogHelper
    private lateinit var tvTitle: TextView;
    private lateinit var ivBack: ImageView;
    private lateinit var tvRightest: TextView;

    /**
     * Null means add mode. When it is non-null, the same instance is filled with the edited values
     * and sent back on save.
     */
    private var chatDetailFeature: ChatDetailFeature? = null

    private val binding: FragmentDiscussionAddOrModifyCustomEntryBinding by binding(FragmentDiscussionAddOrModifyCustomEntryBinding::bind)

    /**
     * Request code passed to startActivityForResult for the icon picker and matched again in
     * onActivityResult.
     */
    private val DATA_REQUEST_GET_ICON_IMG = 8

    /**
     * Local path of the newly picked icon image; refreshIconImg shows it in preference to
     * iconMediaId.
     */
    internal var iconImagePath: String? = null
    /**
     * Media id of the uploaded icon, or the existing feature's icon in modify mode; inputInfoLegal
     * requires it to be non-empty.
     */
    internal var iconMediaId: String? = null

    /**
     * 是否正在上传图片
     */
    internal var iconMediaUploading = false

    private var iconMediaUploadingMessageId: String? = null

    /**
     * initData must run before initViews, because initViews chooses the title and prefills fields
     * from chatDetailFeature. Listeners are registered last, so the prefilled text does not fire
     * the watchers; initViews calls refreshSaveBtnStatus itself to set the initial state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        initViews()
        registerListener()
    }

    /**
     * Binds the common title bar views and creates the dialog helper that uploadFile shows while
     * an upload is running.
     */
    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        progressDialogHelper = ProgressDialogHelper(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (DATA_REQUEST_GET_ICON_IMG == requestCode) {
            // Only result code MediaSelectActivity.RESULT_SINGLE_SELECT with a non-null Intent is handled; any other result leaves the
            // icon unchanged.
            if (MediaSelectActivity.RESULT_SINGLE_SELECT == resultCode && data != null) {
                val mediaSelectedResponseJson: MediaSelectedResponseJson? =
                    data.getParcelableExtra("data_select_imgs")
                if (mediaSelectedResponseJson != null && !FileUtil.isEmptySize(mediaSelectedResponseJson.imageURL)) {
                    this.iconImagePath = mediaSelectedResponseJson.imageURL

                    // The selected URL is replaced by the path returned from the EncryptCacheDisk
                    // lookup, and that returned path is the one uploaded and displayed.
                    this.iconImagePath = EncryptCacheDisk
                        .getInstance()
                        .getOriginalFilePathAndCheck(iconImagePath, false)

                    // Uploading starts as soon as an image is picked, so the media id is normally
                    // ready before the user saves.
                    uploadFile(this.iconImagePath!!)
                }
            }
        }
    }

    private fun initData() {

        // Both argument keys are the Class toString value, such as "class ...Discussion". A
        // missing key leaves the field unset.
        val discussionBundleValue: Discussion? = arguments?.getParcelable(Discussion::class.java.toString())
        discussionBundleValue?.let {
            this.discussion = it
        }

        val customEntryFeatureValue: ChatDetailFeature? = arguments?.getParcelable(ChatDetailFeature::class.java.toString())
        customEntryFeatureValue?.let {
            this.chatDetailFeature = it
        }

    }

    private fun initViews() {
        if (this.chatDetailFeature != null) {
            tvTitle.text = getString(R.string.modify_qucik_entry)
        } else {
            tvTitle.text = getString(R.string.write_qucik_entry)
        }

        tvRightest.text = getString(R.string.save)
        tvRightest.visibility = View.VISIBLE

        // The 50 in the hint matches the 50-character limit that registerListener applies to the
        // name.
        binding.etName.hint = getStrings(R.string.length_is_not_more_than_characters, 50)

        initRefreshUI()
        refreshSaveBtnStatus()

        // The keyboard is shown after a 200 ms post delay on the name field rather than at once.
        binding.etName.postDelayed({
            AtworkUtil.showInput(activity, binding.etName)
        }, 200)
    }

    private fun initRefreshUI() {
        // In add mode there is nothing to prefill, so the method returns here.
        val chatDetailFeatureValue: ChatDetailFeature = this.chatDetailFeature ?: return

        binding.etName.let {
            DiscussionUIHelper.refreshFeatureI18N(it.context, binding.etName, chatDetailFeatureValue)
            it.setLastSelection()
        }

        binding.etUrl.setText(chatDetailFeatureValue.definitions?.url)

        // Layout code "1" drives the quick entry bar switch and "2" drives the discussion switch.
        // For example, layouts holding only "2" leaves the first switch off and the second on.
        binding.swSessionQuickEntryBarDisplay.isChecked = chatDetailFeatureValue.layouts.contains("1")
        binding.swSessionDiscussionDisplay.isChecked = chatDetailFeatureValue.layouts.contains("2")

        // Reusing the existing icon id lets an edited entry pass inputInfoLegal without uploading
        // a new image.
        iconMediaId = chatDetailFeatureValue.icon

        refreshIconImg()
    }

    private fun registerListener() {
        // 名称输入
        EditTextUtil.setEditTextMaxCharLengthInput(binding.etName, 50, true, "")

        ivBack.setOnClickListener {
            onBackPressed()
        }

        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The clear icon is hidden whenever the text is null or empty, and the save state
                // is rechecked after each edit.
                binding.ivNameCancel.visibility = if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
                refreshSaveBtnStatus()
            }
        })

        // The underline color follows focus, and the clear icon shows only while the field is
        // focused and non-empty.
        binding.etName.setOnFocusChangeListener { _, hasFocus ->
            binding.vLineName.focusOnLine(hasFocus)

            if (hasFocus) {
                binding.ivNameCancel.visibility = if (binding.etName.hasText()) View.VISIBLE else View.GONE
            } else {
                binding.ivNameCancel.visibility = View.GONE
            }
        }

        binding.ivNameCancel.setOnClickListener {
            binding.etName.clearText()
        }

        // url 输入
        binding.etUrl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Same handling as the name field: hide the clear icon when the field is empty and
                // recheck the save state.
                binding.ivUrlCancel.visibility = if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
                refreshSaveBtnStatus()

            }

        })

        binding.etUrl.setOnFocusChangeListener { _, hasFocus ->
            binding.vLineUrl.focusOnLine(hasFocus)

            if (hasFocus) {
                binding.ivUrlCancel.visibility = if (binding.etUrl.hasText()) View.VISIBLE else View.GONE
            } else {
                binding.ivUrlCancel.visibility = View.GONE
            }
        }

        binding.ivUrlCancel.setOnClickListener {
            binding.etUrl.clearText()
        }

        // The switch does not toggle itself on click, so the handler toggles it and then rechecks
        // the save state.
        binding.swSessionQuickEntryBarDisplay.setOnClickNotPerformToggle {
            binding.swSessionQuickEntryBarDisplay.toggle()
            refreshSaveBtnStatus()
        }

        binding.swSessionDiscussionDisplay.setOnClickNotPerformToggle {
            binding.swSessionDiscussionDisplay.toggle()
            refreshSaveBtnStatus()
        }

        // Opens the media picker in non-full mode with a limit of one file; the result comes back
        // through onActivityResult.
        binding.ivIconAdd.setOnClickListener {
            val intent = MediaSelectActivity.getIntent(ctxApp)
            intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)

            var mFileLimit = ChooseFilesRequest.FileLimit()
            mFileLimit.mMaxSelectCount = 1
            val request = ChooseMediasRequest()
            request.mFileLimit = mFileLimit

            intent.putExtra("data_choose_image_request", request)

            startActivityForResult(intent, DATA_REQUEST_GET_ICON_IMG)
        }

        tvRightest.setOnClickListener {
            // URL format is checked only here, not in inputInfoLegal. The button can therefore be
            // enabled while the URL is invalid, and tapping it then only shows a toast.
            if (!RegSchemaHelper.isUrlLink(binding.etUrl.text.toString())) {
                toast(R.string.please_input_legal_url)
                return@setOnClickListener
            }

            // In modify mode the existing feature object is modified in place. The button is
            // enabled only when inputInfoLegal finds a non-empty iconMediaId, which the non-null
            // assertion relies on.
            val newCustomEntryFeature: ChatDetailFeature = (chatDetailFeature ?: ChatDetailFeature()).apply {
                this.name = binding.etName.text.toString()
                this.icon = iconMediaId!!
                this.feature = "Custom"
                this.layouts = ChatDetailFeature.assembleLayouts(binding.swSessionQuickEntryBarDisplay.isChecked, binding.swSessionDiscussionDisplay.isChecked)
                this.definitions = ChatDetailDefinition(binding.etUrl.text.toString())
            }

            // 添加自定义快捷入口
            if (this.chatDetailFeature == null) {
                addDiscussionTemplateFeature(newCustomEntryFeature)
            } // 修改自定义快捷入口
            else {
                modifyDiscussionTemplateFeature(newCustomEntryFeature)
            }
        }

    }

    /**
     * flowOn moves only the upstream manager flow onto IO. onStart shows the dialog, and onEach
     * shows a toast and goes back for each emitted value. onCompletion dismisses the dialog on
     * both success and error. catch sits after those operators, so it handles errors from the
     * upstream and from them, printing the stack trace and showing it as a toast. launchIn ties
     * the work to the fragment's lifecycleScope.
     */
    private fun addDiscussionTemplateFeature(customEntryFeature: ChatDetailFeature) {
        val progressDialogHelper= ProgressDialogHelper(this@DiscussionAddOrModifyCustomEntryFragment.activity)

        DiscussionTemplateManger.addDiscussionTemplateFeature(ctxApp, this.discussion.mDiscussionId, customEntryFeature)
                .flowOn(Dispatchers.IO)
                .onStart {
                    progressDialogHelper.show()
                }
                .onEach {
                    toastOver(com.prirator.R.string.doc_new_share_space_success)
                    onBackPressed()
                }
                .onCompletion {
                    progressDialogHelper.dismiss()
                }.catch {
                    it.printStackTrace()
                    toastExp(it)
                }.launchIn(lifecycleScope)
    }

    /**
     * Same pipeline as the add path; only the manager call and the success message differ.
     */
    private fun modifyDiscussionTemplateFeature(customEntryFeature: ChatDetailFeature) {
        val progressDialogHelper= ProgressDialogHelper(this@DiscussionAddOrModifyCustomEntryFragment.activity)

        DiscussionTemplateManger.modifyDiscussionTemplateFeature(ctxApp, this.discussion.mDiscussionId, customEntryFeature)
                .flowOn(Dispatchers.IO)
                .onStart {
                    progressDialogHelper.show()
                }
                .onEach {
                    toastOver(com.selnotro.atwork.R.string.modify_successfully)
                    onBackPressed()
                }
                .onCompletion {
                    progressDialogHelper.dismiss()
                }.catch {
                    it.printStackTrace()
                    toastExp(it)
                }.launchIn(lifecycleScope)
    }


    /**
     * The keyboard is hidden before the base class handles the back press; both save flows also
     * leave the screen through this method.
     */
    override fun onBackPressed(): Boolean {
        AtworkUtil.hideInput(activity, binding.etName)
        return super.onBackPressed()
    }

    /**
     * A local path takes priority over a media id, so a newly picked image replaces the old icon
     * on screen even before its upload finishes. If neither is set, the icon view is hidden.
     */
    fun refreshIconImg() {
        if (!StringUtils.isEmpty(this.iconImagePath)) {
            ImageCacheHelper.displayImage(
                this.iconImagePath,
                binding.ivIcon,
                ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size)
            )
            binding.ivIcon.visibility = View.VISIBLE
            return
        }

        if (!StringUtils.isEmpty(this.iconMediaId)) {
            ImageCacheHelper.displayImageByMediaId(this.iconMediaId, binding.ivIcon, ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size))
            binding.ivIcon.visibility = View.VISIBLE
            return
        }

        binding.ivIcon.visibility = View.GONE
    }

    /**
     * Colors an input underline with the skin secondary color while focused and with the main
     * background color otherwise.
     */
    private fun View.focusOnLine(isFocus: Boolean) {
        if (isFocus) {
            this.setBackgroundColor(SkinThemeResource.getColor(ctxApp, color.skin_secondary))
        } else {
            this.setBackgroundColor(ContextCompat.getColor(ctxApp, color.skin_main_background))
        }
    }

    /**
     * A valid form gets the secondary color and an enabled button. Otherwise the button gets the
     * secondary text color and is disabled, so the save click listener cannot run.
     */
    fun refreshSaveBtnStatus() {
        if (inputInfoLegal()) {
            tvRightest.setTextColor(SkinThemeResource.getColor(ctxApp, color.skin_secondary))
            tvRightest.setEnabled(true)
            return
        }
        tvRightest.setTextColor(SkinThemeResource.getColor(ctxApp, color.skin_secondary_text))
        tvRightest.setEnabled(false)
    }

    /**
     * Requires a non-empty name, a non-empty URL and an icon media id. The URL format is checked
     * separately when save is tapped.
     */
    private fun inputInfoLegal(): Boolean {
        if (!binding.etName.hasText()) {
            return false
        }

        if (!binding.etUrl.hasText()) {
            return false
        }

        if (StringUtils.isEmpty(iconMediaId)) {
            return false
        }

        return true
    }

    /**
     * A fresh UUID is used as the message id both in the upload parameters and in the listener's
     * getMsgId, which ties the callbacks to this upload. The listener is matched by that id
     * together with the COMMON_FILE type.
     */
    private fun uploadFile(imagePath: String) {
        iconMediaUploading = true
        refreshIconImg()

        progressDialogHelper.show()

        val messageId = UUID.randomUUID().toString()
        this.iconMediaUploadingMessageId = messageId
        val paramsMaker = UploadFileParamsMaker.newRequest().setType(MediaCenterNetManager.COMMON_FILE).setMsgId(messageId).setFilePath(imagePath)

        MediaCenterNetManager.uploadFile(activity, paramsMaker)

        // 上传结果回来后记录图标的 mediaId 并刷新界面
        val mediaUploadListener = object : MediaCenterNetManager.MediaUploadListener {
            override fun getMsgId(): String = messageId

            override fun getType(): MediaCenterNetManager.UploadType = MediaCenterNetManager.UploadType.COMMON_FILE

            // The returned mediaInfo becomes the icon id. If it is null, inputInfoLegal fails and
            // save stays disabled.
            override fun uploadSuccess(mediaInfo: String?) {
                iconMediaUploading = false
                progressDialogHelper.dismiss()
                iconMediaId = mediaInfo
                MediaCenterNetManager.removeMediaUploadListenerById(messageId, MediaCenterNetManager.UploadType.COMMON_FILE)
                refreshIconImg()
                refreshSaveBtnStatus()
            }

            // iconMediaId keeps its previous value, so in modify mode the old icon id still
            // satisfies inputInfoLegal.
            override fun uploadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) {
                iconMediaUploading = false
                progressDialogHelper.dismiss()
                MediaCenterNetManager.removeMediaUploadListenerById(messageId, MediaCenterNetManager.UploadType.COMMON_FILE)
            }

            override fun uploadProgress(progress: Double) {}
        }

        // Any listener already registered under this id and type is removed before adding, so only
        // one listener is ever registered for an upload.
        MediaCenterNetManager.removeMediaUploadListenerById(messageId, MediaCenterNetManager.UploadType.COMMON_FILE)
        MediaCenterNetManager.addMediaUploadListener(mediaUploadListener)

    }

}
