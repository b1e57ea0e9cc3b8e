/*
 * Lets the user set a discussion's identity label, either a short text label with a hex color or
 * an uploaded image icon, and saves it through DiscussionTemplateManger. State lives in a few
 * fields (typeImageSelected, colorPicking, iconMediaId, iconImagePath); every listener and the
 * template load change those fields and then call refreshUI, which redraws the whole screen from
 * them. On save, labelInput turns the state into one string ("label:color" or a media id) for
 * ModifyDiscussionTemplateRequest. initData must run before loadTemplateAndRefreshUI, because
 * discussion is lateinit, and findViews must have filled the title-bar fields before initViews
 * uses them.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velbevan.ktx.view.clearText
import com.velbevan.ktx.view.hasText
import com.velbevan.ktx.view.setLastSelection
import com.velbevan.ktx.view.setLegalColorValue
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.databinding.FragmentDiscussionTemplateIdentityBinding
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.infrastructure.utils.extension.toColor
import com.selnotro.atwork.infrastructure.utils.extension.toColorIntCompat
import com.selnotro.atwork.modules.common.fragment.ChangeAvatarFragment
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussionFlow
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Image picking is started through the inherited startChangeAvatar, and the resulting media id
 * arrives in the changeAvatar override.
 */
class DiscussionTemplateIdentityFragment : ChangeAvatarFragment() {

    /**
     * Binds to the view inflated in onCreateView, so binding is only usable once the view exists.
     */
    private val binding by binding(FragmentDiscussionTemplateIdentityBinding::bind)

    /**
     * Set only in changeAvatar when a non-empty media id arrives, and shown in preference to
     * iconMediaId.
     */
    private var iconImagePath: String? = null
    /**
     * Sent as the label in image mode; filled from the loaded template or from changeAvatar.
     */
    private var iconMediaId: String? = null
    /**
     * false means text-label mode, true means image mode.
     */
    private var typeImageSelected: Boolean = false
    /**
     * Hex color string with a leading '#', e.g. "#1A98FF"; it can also hold whatever is typed into
     * etColor, so parsing goes through pickingColor's fallback.
     */
    private var colorPicking: String = INIT_COLORS.first()

    /**
     * Assigned in initData only when the argument is present; otherwise the first later access
     * throws.
     */
    private lateinit var discussion: Discussion



    //Ui

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvLeftest: TextView
    private lateinit var tvRightest: TextView
    /**
     * Five swatches whose indexes line up with INIT_COLORS.
     */
    private lateinit var colorViewArray: Array<View>

    /**
     * Returns updatingHelper when set, otherwise a new helper on every access; the save handler
     * reads it once so show and dismiss act on the same instance.
     */
    private val progressDialogHelper: ProgressDialogHelper
        get() = updatingHelper ?: ProgressDialogHelper(activity)

    /**
     * In text mode this yields the label and the etColor text without '#', e.g. "Team:1A98FF"; in
     * image mode it yields iconMediaId, and a null there stops the save.
     */
    private val labelInput: String?
        get() {
            if (!typeImageSelected) {
                val label = binding.etTextContent.text
                val labelColor = binding.etColor.text
                return "$label:$labelColor"
            } else if (typeImageSelected) {
                return iconMediaId
            }
            return null
        }

    /**
     * Inflated by hand; the binding delegate binds to this view afterwards.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_template_identity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews()
        registerListener()
        loadTemplateAndRefreshUI()
    }

    private fun registerListener() {
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        ivBack.setOnClickListener {
            AtworkUtil.hideInput(mActivity, binding.etTextContent)
            onBackPressed()
        }
        // A tap stores the preset at the same index, and refreshUI's default true copies it into
        // etColor.
        colorViewArray.forEachIndexed { index, view ->
            view.setOnClickListener {
                colorPicking = INIT_COLORS[index]
                refreshUI()
            }
        }

        // Typing sets colorPicking to "#" plus the text. refreshUI(false) keeps etColor untouched,
        // because rewriting it here would fire this watcher again. When refreshUI(true) writes
        // etColor, this watcher runs once with the same value and then stops.
        binding.etColor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                colorPicking = "#$s"
                refreshUI(false)
            }
        })



        // Any label edit updates the preview, the cancel icon and the save button.
        binding.etTextContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }
        })

        // Switching to text mode re-enables both fields, focuses the label and opens the keyboard.
        binding.cbTypeText.setOnClickListener {
            typeImageSelected = false
            binding.etTextContent.isFocusable = true
            binding.etTextContent.isEnabled = true
            binding.etTextContent.requestFocus()
            binding.etTextContent.isFocusableInTouchMode = true

            binding.etColor.isFocusable = true
            binding.etColor.isEnabled = true
            binding.etColor.isFocusableInTouchMode = true
            AtworkUtil.showInput(mActivity, binding.etTextContent)
            refreshUI()
        }
        // Image mode disables both text fields but keeps their contents, so switching back
        // restores them.
        binding.cbTypeImage.setOnClickListener {
            typeImageSelected = true
            binding.etTextContent.isFocusable = false
            binding.etTextContent.isEnabled = false
            binding.etColor.isFocusable = false
            binding.etColor.isEnabled = false
            refreshUI()
        }

        // Clearing fires the label watcher, which refreshes the UI.
        binding.ivTextContentCancel.setOnClickListener {
            binding.etTextContent.clearText()
        }

        // The add-image and icon taps are ignored while text mode is active.
        binding.ivImageAdd.setOnClickListener {
            if (!typeImageSelected) {
                return@setOnClickListener
            }

            startChangeAvatar()
        }

        binding.ivImageIcon.setOnClickListener {
            if (!typeImageSelected) {
                return@setOnClickListener
            }
            startChangeAvatar()
        }

        // Save does nothing if labelInput is null. The request runs on IO, the progress dialog
        // shows on start, and a success toasts and leaves. onCompletion dismisses the dialog on
        // success or failure. The catch placed after it logs the error instead of letting it reach
        // lifecycleScope, which also cancels the collection with the fragment.
        tvRightest.setOnClickListener {
            AtworkUtil.hideInput(mActivity, binding.etTextContent)
            val labelInput = labelInput ?: return@setOnClickListener
            val discussion = this@DiscussionTemplateIdentityFragment.discussion
            val helper = progressDialogHelper

            DiscussionTemplateManger.modifyDiscussionTemplate(
                ctxApp,
                discussion.mDiscussionId,
                ModifyDiscussionTemplateRequest(labelInput)
            )
                .flowOn(Dispatchers.IO)
                .onStart { helper.show() }
                .onEach {
                    toastOver(R.string.modify_successfully)
                    onBackPressed()
                }
                .onCompletion { helper.dismiss() }
                .catch { it.printStackTrace() }
                .launchIn(lifecycleScope)
        }
    }


    /**
     * Paints the inner core swatches with their preset fill and no stroke; mutate keeps this from
     * changing other views that share the drawable resource.
     */
    private fun refreshColorBarUI(viewArray: Array<View>) {
        viewArray.forEachIndexed { index, view ->
            (view.background.mutate() as? GradientDrawable)?.apply {
                setColor(INIT_COLORS[index].toColorIntCompat())
                setStroke(0, Color.WHITE)
            }
        }
    }

    /**
     * The selected swatch gets the rect background, a white fill and a 1dp stroke in its preset
     * color, while the others get a plain preset fill. The background resource is reset on each
     * call, so every pass starts from a fresh drawable.
     */
    private fun refreshColorRelatedUI() {
        colorViewArray.forEachIndexed { index, view ->

            if (colorPickingMatching(index)) {
                view.setBackgroundResource(com.velbevan.workplus.ui.component.R.drawable.shape_pure_grey_rect_bg)
            } else {
                view.setBackgroundResource(com.velbevan.workplus.ui.component.R.drawable.shape_pure_grey_bg)
            }

            (view.background.mutate() as? GradientDrawable)?.apply {
                if (colorPickingMatching(index)) {
                    setColor(com.velbevan.workplus.resources.R.color.white.toColor(view.context))
                    setStroke(1f.dp2px, INIT_COLORS[index].toColorIntCompat())
                } else {
                    setColor(INIT_COLORS[index].toColorIntCompat())
                    setStroke(0, Color.WHITE)
                }
            }
        }

        (binding.tvLabelColor.background.mutate() as? GradientDrawable)?.apply {
            // The label preview is filled with the parsed picked color, or the fallback if it
            // cannot be parsed.
            setColor(pickingColor)
        }
        binding.tvLabelColor.setTextColor(
            SkinThemeResource.getColor(
                ctxApp,
                com.velbevan.workplus.resources.skin.R.color.skin_common_text0
            )
        )

    }

    /**
     * Only a non-empty id records the crop path and switches to image mode; an empty or null id
     * just overwrites iconMediaId, leaving the mode and the path as they were.
     */
    override fun changeAvatar(mediaId: String?) {
        iconMediaId = mediaId
        if (!StringUtils.isEmpty(mediaId)) {
            iconImagePath = cropOutputPath
            typeImageSelected = true
        }

        refreshUI()

        dismissUpdatingHelper()
    }

    private fun initData() {
        arguments?.apply {
            // The key is the class's toString ("class " plus the qualified name), so the sender
            // must build the key the same way.
            getParcelable<Discussion>(Discussion::class.java.toString())?.also {
                discussion = it
            }
        }
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvLeftest = view.findViewById(R.id.title_bar_common_left_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        // The order here must match INIT_COLORS, because swatch taps index into it.
        colorViewArray = arrayOf(
            binding.vColorPick0,
            binding.vColorPick1,
            binding.vColorPick2,
            binding.vColorPick3,
            binding.vColorPick4
        )
    }

    override fun getUploadFailTip(): String {
        return ""
    }

    override fun getUploadingTip(): String {
        return ""
    }

    /**
     * Replaces the presets for one customer before any swatch is drawn; since INIT_COLORS is in
     * the companion, the replacement persists for later instances in the process.
     */
    private fun initViews() {

        if (CustomerHelper.isRealHcbm(ctxApp)) {
            INIT_COLORS = arrayOf("#92A2BD", "#F8C700", "#FF9100", "#A2AD00", "#DF6752")
        }

        tvTitle.setText(R.string.discussion_identity)
        tvRightest.setText(R.string.save)
        tvRightest.visibility = View.VISIBLE

        setEtTextContentMaxCharLengthInput()

        binding.etColor.setLegalColorValue()
        // 8 characters allows RRGGBB or AARRGGBB, matching the 6-or-8 length check in
        // inputInfoLegal.
        EditTextUtil.setEditTextMaxCharLengthInput(binding.etColor, 8, false, "")

        refreshColorBarUI()
        refreshUI()

        // Opens the keyboard on the label field 200 ms after the view set-up finishes.
        binding.etTextContent.postDelayed(object : Runnable {
            override fun run() {
                AtworkUtil.showInput(activity, binding.etTextContent)
            }

        }, 200)

    }

    private fun refreshColorBarUI() {
        refreshColorBarUI(
            arrayOf(
                binding.vColorPickCore0,
                binding.vColorPickCore1,
                binding.vColorPickCore2,
                binding.vColorPickCore3,
                binding.vColorPickCore4
            )
        )
    }

    private fun setEtTextContentMaxCharLengthInput() {
        // Limits the label to 10 characters.
        EditTextUtil.setEditTextMaxCharLengthInput(binding.etTextContent, 10, false, "")
    }

    /**
     * For each emitted discussion: a color label selects text mode with its stored color; no label
     * selects text mode and keeps the current color; anything else selects image mode and uses the
     * localized label as the media id.
     */
    private fun loadTemplateAndRefreshUI() {
            DiscussionManager.getInstance()
            .queryDiscussionFlow(ctxApp, discussion.id)
            .flowOn(Dispatchers.IO)
            .onEach {
                if (it.discussionTemplate.isColorLabel) {
                    typeImageSelected = false
                    colorPicking = it.discussionTemplate.labelColorStr
                } else if (it.discussionTemplate.noLabel()) {
                    typeImageSelected = false
                } else {
                    typeImageSelected = true
                    // With no context attached, iconMediaId becomes null, which keeps save
                    // disabled in image mode.
                    iconMediaId = context?.let { context -> it.discussionTemplate.getLabelI18n(context) }
                }

                // Filters also apply to setText, so they are cleared first to load the stored
                // content uncut, then the 10-character limit is reapplied for further typing.
                binding.etTextContent.filters = arrayOf()
                binding.etTextContent.setText(it.discussionTemplate.labelContent)
                binding.etTextContent.setLastSelection()
                setEtTextContentMaxCharLengthInput()
                refreshUI()
            }
            .catch { it.printStackTrace() }
            .launchIn(lifecycleScope)
    }

    /**
     * The active mode's tab text uses the primary color, and the other tab uses the primary text
     * color.
     */
    private fun refreshTypeCheckUI() {
        if (!typeImageSelected) {
            binding.tvTextType.setTextColor(com.velbevan.workplus.resources.skin.R.color.skin_primary.toColor(ctxApp))
            binding.tvImageType.setTextColor(com.velbevan.workplus.resources.skin.R.color.skin_primary_text.toColor(ctxApp))
            return
        }

        binding.tvImageType.setTextColor(com.velbevan.workplus.resources.skin.R.color.skin_primary.toColor(ctxApp))
        binding.tvTextType.setTextColor(com.velbevan.workplus.resources.skin.R.color.skin_primary_text.toColor(ctxApp))
    }

    /**
     * The central redraw from state. touchEtColor true pushes colorPicking into etColor without
     * '#', which triggers etColor's watcher once; the watcher itself passes false.
     */
    private fun refreshUI(touchEtColor: Boolean = true) {
        if (typeImageSelected) {
            binding.cbTypeImage.setImageResource(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_selected)
            binding.cbTypeText.setImageResource(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_unselected)
        } else {
            binding.cbTypeImage.setImageResource(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_unselected)
            binding.cbTypeText.setImageResource(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_selected)
        }
        refreshColorRelatedUI()
        refreshIconImg()
        refreshTypeCheckUI()
        refreshSaveBtnStatus()
        refreshGroupTextContentUI()
        binding.tvLabelColor.text = binding.etTextContent.text
        // The preview and the cancel icon are both shown only when the preview, which mirrors the
        // label text, is non-empty.
        binding.tvLabelColor.visibility = if (binding.tvLabelColor.hasText()) View.VISIBLE else View.GONE
        binding.ivTextContentCancel.visibility = if (binding.tvLabelColor.hasText()) View.VISIBLE else View.GONE

        if (touchEtColor) {
            binding.etColor.setText(colorPicking.removePrefix("#"))
            binding.etColor.setLastSelection()
        }
    }

    private fun refreshGroupTextContentUI() {
        binding.groupTextContent.setBackgroundColor(com.velbevan.workplus.resources.skin.R.color.skin_surface_background1_normal.toSkinColor(ctxApp))
    }

    /**
     * Priority for the icon: local crop path, then media id, then the add button.
     */
    private fun refreshIconImg() {
        if (!StringUtils.isEmpty(iconImagePath)) {
            ImageCacheHelper.displayImage(iconImagePath, binding.ivImageIcon, ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size))
            binding.ivImageIcon.visibility = View.VISIBLE
            binding.ivImageAdd.visibility = View.GONE
            return
        }

        if (!StringUtils.isEmpty(iconMediaId)) {
            ImageCacheHelper.displayImageByMediaId(iconMediaId, binding.ivImageIcon, ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size))
            binding.ivImageIcon.visibility = View.VISIBLE
            binding.ivImageAdd.visibility = View.GONE
            return
        }

        binding.ivImageIcon.visibility = View.GONE
        binding.ivImageAdd.visibility = View.VISIBLE
    }

    /**
     * The parsed colorPicking, or the skin secondary color when parsing fails, e.g. a partly typed
     * "#12".
     */
    private val pickingColor: Int
        get() = colorPicking.toColorIntCompat(fallbackColor)

    private val fallbackColor: Int
        get() = SkinThemeResource.getColor(ctxApp, com.velbevan.workplus.resources.skin.R.color.skin_secondary)

    /**
     * A swatch matches on a case-insensitive preset match, e.g. "#1a98ff" matches index 0, or, for
     * index 0 only, when the picked color equals the fallback, so an unparseable entry highlights
     * the first swatch.
     */
    private fun colorPickingMatching(index: Int): Boolean {
        return INIT_COLORS[index].equals(colorPicking, true) || (index == 0 && pickingColor == fallbackColor)
    }

    private fun refreshSaveBtnStatus() {
        // The button is enabled and colored primary only when the input passes inputInfoLegal.
        val enable = inputInfoLegal()

        if (enable) {
            tvRightest.setTextColor(SkinThemeResource.getColor(ctxApp, com.velbevan.workplus.resources.skin.R.color.skin_primary))
            tvRightest.isEnabled = true
        } else {
            tvRightest.setTextColor(SkinThemeResource.getColor(ctxApp, com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
            tvRightest.isEnabled = false
        }
    }

    /**
     * Text mode needs a label and a color text of exactly 6 or 8 characters ("1A98FF" passes,
     * "1A98F" fails), and the color is not checked for valid hex here. Image mode needs a
     * non-empty iconMediaId.
     */
    private fun inputInfoLegal(): Boolean {
        if (!typeImageSelected) {
            if (!binding.etTextContent.hasText()) {
                return false
            }

            if (!binding.etColor.hasText()) {
                return false
            }

            if (6 != binding.etColor.text.length && 8 != binding.etColor.text.length) {
                return false
            }
        }

        return !typeImageSelected || !StringUtils.isEmpty(iconMediaId)
    }

    /**
     * Colors come from the skin, so both swatch rows and the rest of the UI are redrawn after a
     * skin change.
     */
    override fun applySkin() {
        super.applySkin()

        refreshColorBarUI()
        refreshUI()
    }

    companion object {
        /**
         * Default presets, held in a mutable companion field shared by every instance.
         */
        private var INIT_COLORS: Array<String> = arrayOf("#1A98FF", "#F12525", "#2EC10A", "#FF7E42", "#BD10E0")
    }
}
