/*
 * Shows a bottom dialog for writing a rich-text message for one chat session: a title, a styled
 * body with bold, italic, strikethrough and four text colours, emoji, @-mentions and inline
 * images. The caller passes in the session and any pending chat-input text before the dialog is
 * shown. onCreateView binds the views, and onViewCreated wires the listeners and then restores
 * content from an undo message, the chat input or the session's saved draft. Mentions come back
 * from a member picker through onActivityResult, and images are inserted by background tasks that
 * call doAddBlockImageSpan. Sending turns the editor blocks into JSON and local-broadcasts it as
 * "ACTION_RICH_TEXT"; dismissing stores the title and blocks as a JSON draft on the session.
 */
package com.selnotro.atwork.modules.richtext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.db.service.repository.DiscussionRepository
import com.velbevan.db.service.repository.LocalFilePathDbRepository
import com.velbevan.db.service.repository.SessionRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.common.KeyboardRelativeLayout
import com.velbevan.workplus.ui.component.common.OnKeyboardStateChangeListener
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.component.BasicDialogFragment
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.androidPermission.checkRequestStoragePermissions
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.BurnModeHelper
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.modules.richtext.helper.RichFuncHelper
import com.selnotro.atwork.modules.richtext.helper.RichUIHelper
import com.selnotro.atwork.modules.richtext.model.DraftEditorBlock
import com.selnotro.atwork.modules.richtext.model.ImageVm
import com.selnotro.atwork.modules.richtext.utils.JsonToRichTextUtil
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import com.google.gson.Gson
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon
import com.w6s.base.BasicApplication
import com.elririx.richeditor.RichEditText
import com.elririx.richeditor.model.BlockImageSpanVm
import com.elririx.richeditor.model.IBlockImageSpanObtainObject
import com.elririx.richeditor.model.RichEditorBlock
import com.elririx.richeditor.model.StyleBtnVm

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

class RichEditorPageDialogFragment : BasicDialogFragment() {

    private lateinit var llBottom: LinearLayout

    private lateinit var llBottomEnable: LinearLayout

    private lateinit var llBottomDisable: LinearLayout

    /**
     * Loaded only by setSession for Discussion sessions and null otherwise; when it is null,
     * showJson and the chat-input takeover skip member-aware handling.
     */
    private var discussion: Discussion? = null

    private lateinit var etTitle: EditText

    private lateinit var ivClose: ImageView

    private lateinit var ivEmoticons: W6sIconicImageView

    private lateinit var ivAt: ImageView

    private lateinit var ivAtDisable: ImageView

    private lateinit var ivFontStyle: ImageView

    private lateinit var ivFontColor: ImageView

    private lateinit var ivPicture: ImageView

    private lateinit var ivBold: ImageView

    private lateinit var ivItalic: ImageView

    private lateinit var ivStrikeThrough: ImageView

    private lateinit var ivFontColor1: ImageView

    private lateinit var ivFontColor2: ImageView

    private lateinit var ivFontColor3: ImageView

    private lateinit var ivFontColor4: ImageView

    /**
     * Filled by RichUIHelper.initForegroundButtons in onViewCreated from the four colour buttons.
     * An item's index here is the colour position passed to modifyForegroundTextColor.
     */
    private val ivFontColors = ArrayList<ImageView>()

    /**
     * Its alpha marks the state: 1.0 when the editor has content and 0.37 when it is empty. A
     * click still runs the length and permission checks either way.
     */
    lateinit var richInputSend: TextView

    private lateinit var llRichFontStyle: LinearLayout

    private lateinit var llRichFontColorStyle: LinearLayout

    /**
     * Index into ivFontColors of the colour in use. It goes back to 0 when all text is deleted,
     * and it is saved and restored around mention insertion, which switches to colour 1 for a
     * while.
     */
    private var currentTextColorPos = 0

    private lateinit var mEmojiView: LinearLayout

    private lateinit var emojisFragment: EmojiconsFragment

    /**
     * A banner offering to take over the text typed in the chat input; it is made visible only
     * when mInputStr is not empty.
     */
    private lateinit var richContentFromChatView: FrameLayout

    /**
     * Set while a mention result is being handled so that handleAtInput does not open the member
     * picker again for an "@" it meets.
     */
    private var isBackForAT = false

    /**
     * True when member selection was started from the @ button rather than from a typed "@". It
     * decides whether the typed "@" is deleted when the picker returns, and while it is true
     * handleAtInput ignores "@". Every text change in a non-user session clears it.
     */
    private var isAppendAtMembersDirectly = false

    private var contactListSelectedData = ArrayList<ShowListItem>()

    private var contactListAfterDelData = ArrayList<ShowListItem>()

    /**
     * Read from the picker result extra "DATA_SELECT_FULL_MODE" and passed on to the
     * image-insertion task.
     */
    private var mSelectOriginalMode = false

    private var discussionMemberCount = 0

    /**
     * Root view of the layout, which reports keyboard show and hide; it is set to null on dismiss.
     */
    private var mKeyboardRelativeLayout: KeyboardRelativeLayout? = null

    /**
     * Must be set through setSession before the view is created, because handleRestoreDraft and
     * the send checks read it. The draft is read from and written to its richDraft.
     */
    private var mSession: Session?= null

    /**
     * Text carried over from the chat input. When it is non-empty the keyboard is not opened
     * automatically and the takeover banner is shown.
     */
    var mInputStr = ""

    /**
     * Set when the user turns down the takeover banner; it goes out in the send broadcast as
     * "DATA_RICH_HAS_CLICK_INPUTSTR_CANCEL".
     */
    private var hasClickCancel = false

    /**
     * Set by the title's editor action for IME_NULL and consumed once in the title's
     * afterTextChanged, which then moves focus to the body.
     */
    var etTitleChangeLine = false

    /**
     * Set on draft restore when burn mode is on and the stored draft is longer than 500. It
     * switches hasEditTextContent from trimming the overflow to removing only newly added
     * characters.
     */
    private var exceedMaxLengthByBurnMore = false

    lateinit var richEditText: RichEditText

    private var richTextDraftListener: RichTextDraftListener?= null

    /**
     * Read only in hasEditTextContent, where it must be true together with
     * exceedMaxLengthByBurnMore before new input past 500 is removed.
     */
    internal var exceedMaxLengthByBurnMoreFirstFinish = false

    var hasInit = false

    fun setAppendAtMembersDirectly(isAppendAtMembersDirectly: Boolean) {
        this.isAppendAtMembersDirectly = isAppendAtMembersDirectly
    }

    /**
     * setStyle must run before the dialog is created, so it goes here rather than in
     * onCreateDialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.main_menu_animStyle)
    }

    /**
     * The dialog exists by onStart, so RichFuncHelper can apply its window attributes here on
     * every start.
     */
    override fun onStart() {
        super.onStart()
        context?.let {
            RichFuncHelper.setDialogAttributes(it, dialog)
        }
    }

    /**
     * Builds a plain Dialog with the rich-text theme, anchored to the bottom of the window, using
     * the same animation style set in onCreate.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), com.velbevan.workplus.ui.component.R.style.RichTextDialogTheme)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.main_menu_animStyle)

        return dialog
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

       // Inflated with no parent. The root must be a KeyboardRelativeLayout, or the cast below
       // throws ClassCastException.
       return inflater.inflate(R.layout.component_rich_text_edit_page, null).apply {

           mKeyboardRelativeLayout = this as KeyboardRelativeLayout

           etTitle = findViewById(R.id.et_title)

           ivClose = findViewById(R.id.iv_rich_text_close)

           richEditText = findViewById(R.id.rich_edit_text)

           richContentFromChatView = findViewById(R.id.view_rich_content_from_chat)

           ivEmoticons = findViewById(R.id.chat_detail_input_emoticons)

           ivAt = findViewById(R.id.iv_at)

           ivAtDisable = findViewById(R.id.iv_at_disable)

           ivFontStyle = findViewById(R.id.iv_font_style)

           ivFontColor = findViewById(R.id.iv_font_color)

           ivPicture = findViewById(R.id.iv_picture)

           llBottom = findViewById(R.id.ll_bottom)

           llBottomEnable = findViewById(R.id.ll_bottom_enable)

           llBottomDisable = findViewById(R.id.ll_bottom_disable)

           ivBold = findViewById(R.id.iv_bold)

           ivItalic = findViewById(R.id.iv_italic)

           ivStrikeThrough = findViewById(R.id.iv_strikethrough)

           ivFontColor1 = findViewById(R.id.iv_color1)

           ivFontColor2 = findViewById(R.id.iv_color2)

           ivFontColor3 = findViewById(R.id.iv_color3)

           ivFontColor4 = findViewById(R.id.iv_color4)

           llRichFontStyle = findViewById(R.id.ll_rich_font_style)

           llRichFontColorStyle = findViewById(R.id.ll_rich_font_color_style)

           richInputSend = findViewById(R.id.rich_input_send)

           mEmojiView = findViewById(R.id.rich_chat_emojicon)

           // The emoji panel is built with stickers turned off, which matches the empty sticker
           // callback in registerListener.
           emojisFragment = EmojiconsFragment().apply {
               arguments = Bundle().apply {
                    putBoolean("SHOW_STICKER", false)
               }
           }

           // commit is asynchronous, so the fragment is attached to rich_chat_emojicon a little
           // after this view is returned.
           childFragmentManager
               .beginTransaction().add(R.id.rich_chat_emojicon, emojisFragment).commit()

       }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the layout's own background and rounded shapes show
        // through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // This must run before registerListener, whose colour-button handlers iterate
        // ivFontColors.
        RichUIHelper.initForegroundButtons(ivFontColors, ivFontColor1, ivFontColor2, ivFontColor3, ivFontColor4)

        registerEvents()
        registerListener()

        // When chat-input text is waiting, the keyboard stays down so the takeover banner can be
        // answered first. Otherwise it opens after 300 ms.
        if (mInputStr.isEmpty()) {
            Handler().postDelayed({ AtworkUtil.showInput(activity, richEditText) }, 300L)
        }

        RichFuncHelper.setTitleTypeface(requireContext(), etTitle)

        RichFuncHelper.setContentTypeface(requireContext(), richEditText)

        // Runs after the listeners are registered, so the restored title passes through the title
        // text watcher.
        handleRestoreDraft()
    }

    /**
     * Binds the style buttons and the colour handling to the editor through RichUIHelper; the
     * toggling itself lives in that helper.
     */
    private fun registerEvents() {
        RichUIHelper.initBold(richEditText, ivBold)

        RichUIHelper.initItalic(richEditText, ivItalic)

        RichUIHelper.initStrikeThrough(richEditText, ivStrikeThrough)

        RichUIHelper.initForegroundColors(richEditText)
    }

    private fun registerListener() {
        ivClose.setOnClickListener {
            dismiss()
        }

        // Toggles between the emoji panel and the soft keyboard. The panel appears 300 ms after
        // the keyboard is asked to hide; onKeyBoardShow hides the panel again whenever the
        // keyboard comes back.
        ivEmoticons.setOnClickListener {
            RichUIHelper.closeFontStyleAndColorView(llRichFontStyle, llRichFontColorStyle)
            if (mEmojiView.visibility == View.VISIBLE) {
                mEmojiView.visibility = View.GONE
                AtworkUtil.showInput(activity, richEditText)
                RichUIHelper.showIvEmojiOn(ivEmoticons)
            } else {
                AtworkUtil.hideInput(activity, richEditText)
                RichUIHelper.showIvEmojiClose(ivEmoticons)

                Handler().postDelayed({
                    mEmojiView.visibility = View.VISIBLE
                }, 300L)
            }


        }

        // Marks the mention as started from the button, so that no typed "@" is deleted when the
        // picker returns.
        ivAt.setOnClickListener {
            isAppendAtMembersDirectly = true
            RichUIHelper.closeFontStyleAndColorView(llRichFontStyle, llRichFontColorStyle)
            routeGroupSelectAts()
        }

        // The style and colour panels are exclusive: opening one hides the other, and a second
        // click on the same button closes it.
        ivFontStyle.setOnClickListener {

            llRichFontColorStyle.visibility = View.GONE

            if (llRichFontStyle.visibility == View.VISIBLE) {
                llRichFontStyle.visibility = View.GONE

                return@setOnClickListener
            }

            llRichFontStyle.visibility = View.VISIBLE

        }

        ivFontColor.setOnClickListener {
            llRichFontStyle.visibility = View.GONE

            if (llRichFontColorStyle.visibility == View.VISIBLE) {
                llRichFontColorStyle.visibility = View.GONE

                return@setOnClickListener
            }

            llRichFontColorStyle.visibility = View.VISIBLE

            RichUIHelper.updateTextColorButtonUi(currentTextColorPos, ivFontColors, ivFontColor)

            // The click handlers are set again each time the panel opens. A pick stores the index,
            // applies that colour to the editor and closes the panel.
            ivFontColors.forEachIndexed { index, _ ->
                ivFontColors[index].setOnClickListener {
                    currentTextColorPos = index
                    RichUIHelper.updateTextColorButtonUi(currentTextColorPos, ivFontColors, ivFontColor)

                    richEditText.modifyForegroundTextColor(currentTextColorPos)

                    llRichFontColorStyle.visibility = View.GONE
                }
            }
        }

        // The image permission is checked only when a session is set. After a 300 ms delay the
        // keyboard is hidden and the picker opens.
        ivPicture.setOnClickListener {
            if (mSession != null) {
                if (!FilePermissionManager.hasSendImagePermission(true, mSession!!.identifier)) {
                    return@setOnClickListener
                }
            }

            RichUIHelper.closeFontStyleAndColorView(llRichFontStyle, llRichFontColorStyle)

            mHandler.postDelayed({
                AtworkUtil.hideInput(activity, richEditText)
                photoClick()
            }, 300L)
        }

        richInputSend.setOnClickListener {
            llRichFontStyle.visibility = View.GONE
            llRichFontColorStyle.visibility = View.GONE

            // In burn mode the body may hold at most 500 units as counted by
            // RichFuncHelper.richEditLength; above that a toast is shown and nothing is sent.
            if (BurnModeHelper.isBurnMode() && (RichFuncHelper.richEditLength(richEditText.editableText.toString()) > 500)) {
                AtworkToast.showToast(BasicApplication.getResourceString(R.string.rich_content_length_in_burn_mode))
                return@setOnClickListener
            }


            val blockList = richEditText.content

            val draftEditorBlockList = convertEditorContent(blockList)

            // sending images needs the image permission of the session
            draftEditorBlockList.forEach {
                // One image block without permission stops the whole send, because the return
                // leaves the click handler, not just this loop.
                if (it.blockType.equals("image")) {
                   if (!FilePermissionManager.hasSendImagePermission(true, mSession!!.identifier)) {
                       return@setOnClickListener
                   }
                }
            }

            showJson(draftEditorBlockList)
        }

        // Only emoji are inserted into the editor; sticker clicks do nothing here.
        emojisFragment.setOnEmojiconClickedListener(object : EmojiconGridFragment.OnEmojiconClickedListener {
            override fun onEmojiconClicked(emojicon: Emojicon) {
                EmojiconsFragment.input(richEditText, emojicon)
            }

            override fun onStickerClicked(categoryId: String, stickerData: StickerData) = Unit
        })

        richEditText.setTextChangeAndColorListener(object : RichEditText.TextChangeAndColorListener {
            // With no session, or with a one-to-one user session, mention detection is skipped.
            // Otherwise the direct flag is cleared before the change is checked for a typed "@".
            override fun onTextChangedContent(s: CharSequence?, start: Int, before: Int, count: Int) {
                mSession?.let {
                    if (it.type == SessionType.User) {
                        return
                    }
                    setAppendAtMembersDirectly(false)
                    handleAtInput(s ?: "", start, count)
                }
            }

            // Resets the colour to position 0 and the style state 250 ms after the editor empties.
            override fun hadDelAllChar() {
                mHandler.postDelayed({
                    currentTextColorPos = 0
                    RichUIHelper.updateTextColorButtonUi(currentTextColorPos, ivFontColors, ivFontColor)

                    RichUIHelper.resetStyleVm(richEditText)
                }, 250L)
            }

            // The first argument tells whether the editor has content. In burn mode, text past 500
            // is cut off just before the cursor. Example: a paste takes the length to 503 with the
            // cursor at 20, so delCount is 3, characters 17..20 are deleted and the cursor goes to
            // 17.
            override fun hasEditTextContent(boolean: Boolean, addCharCount: Int) {

                llRichFontStyle.visibility = View.GONE

                llRichFontColorStyle.visibility = View.GONE

                if (boolean) {
                    richInputSend.alpha = 1.0f

                    val selectEnd = richEditText.selectionEnd

                    if (BurnModeHelper.isBurnMode()) {
                        val length = RichFuncHelper.richEditLength(richEditText.editableText.toString())

                        if (exceedMaxLengthByBurnMore) {
                            if ((length > 500) && (addCharCount > 0) && (exceedMaxLengthByBurnMoreFirstFinish)) {
                                richEditText.editableText.delete(selectEnd - addCharCount, selectEnd)
                                richEditText.setSelection(selectEnd - addCharCount)
                            }
                        } else {
                            if (length > 500) {
                                val delCount = length - 500
                                richEditText.editableText.delete(selectEnd - delCount, selectEnd)
                                richEditText.setSelection(selectEnd - delCount)
                            }
                        }
                    }
                } else {
                    richInputSend.alpha = 0.37f
                }

                // Content made only of spaces or empty lines, as judged by RichFuncHelper, is
                // cleared completely.
                if (RichFuncHelper.isSpaceOrEmptyLine(richEditText.editableText.toString())) {
                    richEditText.editableText.clear()
                }
            }

            // Keeps the colour buttons in step when the editor reports the colour at the cursor.
            override fun textColorChange(position: Int) {
                currentTextColorPos = position
                RichUIHelper.updateTextColorButtonUi(currentTextColorPos, ivFontColors, ivFontColor)
            }

            // Each style entry reported by the editor updates the bold, italic, strikethrough and
            // font-style button looks; null entries are skipped.
            override fun richTypeChange(mutableMap: MutableMap<String, StyleBtnVm>?) {
                mutableMap!!.keys.forEach {
                    val styleBtnVm = mutableMap[it] ?: return@forEach
                    RichUIHelper.richFontColorChange(styleBtnVm, ivBold, ivItalic, ivStrikeThrough, ivFontStyle, richEditText)
                }
            }

            override fun richTypeChangeSingle(styleBtnVm: StyleBtnVm?) {
                RichUIHelper.richFontColorChange(styleBtnVm!!, ivBold, ivItalic, ivStrikeThrough, ivFontStyle, richEditText)
            }

            // The delete key is handed to RichFuncHelper, which works directly on the editor.
            override fun handleDeleteKey() {
                RichFuncHelper.handleDelKey(richEditText)
            }
        })

        // One params object is shared by both keyboard callbacks: the bottom bar is 60 dp tall,
        // and its bottom margin follows the keyboard height so the bar sits above the keyboard.
        val oLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(60f))

        mKeyboardRelativeLayout?.setOnKeyboardStateListener(object : OnKeyboardStateChangeListener{
            // Stores the keyboard height in CommonShareInfo, closes the emoji panel if it is open,
            // and updates the bottom buttons from whether the body has text.
            override fun onKeyBoardShow(height: Int) {
                CommonShareInfo.setKeyBoardHeight(activity, height)
                if (mEmojiView.visibility == View.VISIBLE) {
                    mEmojiView.visibility = View.GONE
                    RichUIHelper.showIvEmojiOn(ivEmoticons)
                }

                oLayoutParams.bottomMargin = height
                llBottom.layoutParams = oLayoutParams
                richEditText.text?.let {
                    RichUIHelper.handleBottomBtnAvailable(etTitle, it.count() > 0, llBottomDisable, llBottomEnable, ivEmoticons)
                }
            }
            override fun onKeyBoardHide() {
                oLayoutParams.bottomMargin = 0
                llBottom.layoutParams = oLayoutParams
            }
        })

        // Every way of closing the dialog ends here, saving the current title and body as the
        // session's draft.
        setOnDismissListener {
            mKeyboardRelativeLayout = null
            handleSaveDraft()
        }

        // Enter in the title moves the cursor on to the content
        etTitle.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_NULL) {
                // Returning false below does not consume the action, so the default handling still
                // goes ahead.
                etTitleChangeLine = true
            }
            false
        }
        etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only when the Enter flag is set is the title replaced by the text cleaned by
            // RichFuncHelper.removeWhiteSpace, with focus moved to the end of the body. The flag
            // is cleared first, so the nested call from setText does not repeat the move.
            override fun afterTextChanged(s: Editable) {
                var strContent = s.toString()
                strContent = RichFuncHelper.removeWhiteSpace(strContent)
                if (etTitleChangeLine) {
                    etTitleChangeLine = false
                    etTitle.setText(strContent)
                    richEditText.requestFocus()
                    try {
                        richEditText.setSelection(richEditText.editableText.toString().length)
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Makes the dialog window full-screen with a transparent status bar.
     */
    override fun changeStatusBar(view: View) {
        StatusBarUtil.setFullScreenTransparent(dialog?.window)
    }


    /**
     * The results are told apart by request code. For the mention picker the result code is not
     * checked; the chosen contacts come from SelectedContactList.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_IMAGE_PICKER -> {
                onActivityResultForPhoto(resultCode, data)
            }
            REQUEST_FOR_AT_MEMBER -> {
                // Mentions are coloured with position 1 for a while, so the user's colour is kept
                // here and restored after each insertion.
                val color = currentTextColorPos
                var selection = richEditText.selectionStart
                SelectedContactList.getContactList().let {
                    // An empty selection only brings back the keyboard and the cursor 300 ms
                    // later.
                    if (it.size == 0) {
                        mHandler.postDelayed({
                            AtworkUtil.showInput(activity, richEditText)
                            richEditText.setSelection(selection)
                        }, 300L)

                        return
                    }
                    isBackForAT = true
                    // With a typed "@" the cursor sits just after it. Example: cursor at 8 deletes
                    // 7..8, and the selection becomes 7, so the mention replaces the "@".
                    if (!isAppendAtMembersDirectly) {
                        // remove the typed "@" that opened the member selection
                        richEditText.editableText.delete(selection - 1, selection)
                        selection = richEditText.selectionStart
                    }

                    // Ids of the picked contacts to mention, produced by RichFuncHelper from the
                    // selection and the current editor content.
                    val atUserIds = RichFuncHelper.filterAtTextAndRefreshAtAgentList(it, richEditText)

                    mHandler.postDelayed({
                        AtworkUtil.showInput(activity, richEditText)

                        // Example: in a 5-member discussion with 4 contacts picked, 4 == 5 - 1, so
                        // one "@all" mention is inserted in place of four names.
                        if (atUserIds.size == discussionMemberCount - 1) {
                            // every other member is selected: insert "@all" instead
                            val atAllGroupStr = "@${BasicApplication.getResourceString(R.string.at_all_group)}\u00A0"
                            val contactName = SpannableString(atAllGroupStr)

                            richEditText.setSelection(selection)
                            // Switches to colour 1 and takes the current style list, which is
                            // applied again after the insertion.
                            richEditText.modifyForegroundTextColor(1)
                            val tmpList = RichUIHelper.modifyStyleVm(richEditText)
                            richEditText.modifyFontStyle(tmpList)
                            // an image block shows up as the "[image]" placeholder right before the cursor
                            val isInputTextAfterImageSpan = (selection >= ("[image]".length)) &&
                                    (richEditText.editableText.toString().substring(selection-("[image]".length), selection) == "[image]")

                            // After an image placeholder, the span is set up through the default
                            // setAtColorSpan overload, and the cursor ends up one position further
                            // on than it would after plain text.
                            if (isInputTextAfterImageSpan) {
                                RichFuncHelper.setAtColorSpan(contactName)
                                richEditText.insertCallMember(contactName.subSequence(0, contactName.length - 1).toString(), selection)
                            } else {
                                RichFuncHelper.setAtColorSpan(contactName, false)
                                richEditText.insertCallMember(contactName.subSequence(0, contactName.length - 1).toString(), selection)
                            }


                            // Example: "@all" plus the space is 5 long, so selection advances by
                            // 4. After an image the cursor is then placed one further, at
                            // selection + 1.
                            if (isInputTextAfterImageSpan) {
                                selection += contactName.length - 1
                                richEditText.setSelection(selection + 1)
                            } else {
                                selection = selection + contactName.length - 1
                                richEditText.setSelection(selection)
                            }

                            if (isInputTextAfterImageSpan) {
                                RichFuncHelper.setAtColorSpan(richEditText)
                            }

                            // Goes back to the saved colour before the trailing space, so the
                            // space and any text typed after it use the user's colour.
                            richEditText.modifyForegroundTextColor(color)

                            // Inserts the separating non-breaking space after the mention and
                            // leaves the cursor after it; in the image case this is one position
                            // further.
                            if (isInputTextAfterImageSpan) {
                                richEditText.editableText.insert(selection + 1, "\u00A0")
                                richEditText.setSelection(selection + 2)
                            } else {
                                richEditText.editableText.insert(selection, "\u00A0")
                                selection++
                                richEditText.setSelection(selection)
                            }
                            // restore the text color chosen before the insertion
                            currentTextColorPos = color
                            RichUIHelper.updateTextColorButtonUi(currentTextColorPos, ivFontColors, ivFontColor)
                            richEditText.modifyFontStyle(tmpList)
                        } else {
                            // Each entry is inserted without its last character. Example: a
                            // 6-character entry at selection 10 inserts 5 characters, moves
                            // selection to 15, puts a non-breaking space at 15 and ends at 16,
                            // where the next entry starts.
                            for (aContact in atUserIds as List<String>) {
                                val contactName = SpannableString(aContact)
                                richEditText.setSelection(selection)
                                richEditText.modifyForegroundTextColor(1)
                                val tmpList = RichUIHelper.modifyStyleVm(richEditText)
                                richEditText.modifyFontStyle(tmpList)
                                // an image block shows up as the "[image]" placeholder right before the cursor
                                val isInputTextAfterImageSpan = (selection >= ("[image]".length)) &&
                                        (richEditText.editableText.toString().substring(selection-("[image]".length), selection) == "[image]")

                                if (isInputTextAfterImageSpan) {
                                    RichFuncHelper.setAtColorSpan(contactName)
                                    richEditText.insertCallMember(contactName.subSequence(0, contactName.length - 1).toString(), selection)
                                } else {
                                    RichFuncHelper.setAtColorSpan(contactName, false)
                                    richEditText.insertCallMember(contactName.subSequence(0, contactName.length - 1).toString(), selection)
                                }


                                if (isInputTextAfterImageSpan) {
                                    selection += contactName.length - 1
                                    richEditText.setSelection(selection + 1)
                                } else {
                                    selection = selection + contactName.length - 1
                                    richEditText.setSelection(selection)
                                }

                                if (isInputTextAfterImageSpan) {
                                    RichFuncHelper.setAtColorSpan(richEditText)
                                }

                                richEditText.modifyForegroundTextColor(color)

                                if (isInputTextAfterImageSpan) {
                                    selection++
                                }
                                richEditText.editableText.insert(selection, "\u00A0")
                                selection++
                                richEditText.setSelection(selection)
                                // restore the text color chosen before the insertion
                                currentTextColorPos = color
                                RichUIHelper.updateTextColorButtonUi(currentTextColorPos, ivFontColors, ivFontColor)
                                richEditText.modifyFontStyle(tmpList)
                            }
                        }
                    }, 300L)

                    // These run as soon as the insertion is posted, so the delayed block above
                    // runs with both flags already false.
                    isBackForAT = false
                    isAppendAtMembersDirectly = false
                }
            }
        }
    }


    /**
     *  handle select image result
     */
    private fun onActivityResultForPhoto(resultCode: Int, data: Intent?) {

        // On cancel, only the keyboard and the cursor come back 300 ms later. Otherwise only
        // ImageItem entries of the picked media are kept, and nothing is inserted when the list is
        // empty.
        if (resultCode != Activity.RESULT_CANCELED) {
            data?.let {
                val msgList = it.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
                mSelectOriginalMode = it.getBooleanExtra("DATA_SELECT_FULL_MODE", false)
                if (msgList.isNotEmpty()) {
                    val selectedList = ArrayList<ImageItem>()
                    msgList.forEach { mediaItem ->
                        if (mediaItem is ImageItem) {
                            selectedList.add(mediaItem)
                        }
                    }

                    sendImgOnActivityResultForMediaDirectly(selectedList, mSelectOriginalMode)
                }
            }
        } else {
            val pos = richEditText.selectionStart
            mHandler.postDelayed({
                AtworkUtil.showInput(activity, richEditText)
                richEditText.setSelection(pos)
            }, 300L)
        }
    }

    /**
     * Called from the insertion and restore tasks. The passed object must be an ImageVm, or the
     * cast throws. The display size comes from RichFuncHelper.richEditorImgSize for the source
     * width and height, the draft flag is set on the span model, and the media URL is looked up by
     * media id before the block is inserted.
     */
    internal fun doAddBlockImageSpan(realImagePath: String, blockImageSpanObtainObject: IBlockImageSpanObtainObject, bitmap: Bitmap?, isFromDraft: Boolean) {
        val imageVm = blockImageSpanObtainObject as ImageVm

        val srcWidth = imageVm.width
        val srcHeight = imageVm.height

        val richImgSize = RichFuncHelper.richEditorImgSize(srcWidth, srcHeight)
        val blockImageSpanVm = BlockImageSpanVm(blockImageSpanObtainObject, richImgSize.first, richImgSize.second)
        val maxHeight = blockImageSpanVm.maxHeight

        blockImageSpanVm.setFromDraft(isFromDraft)

        val mediaUrl = ImageCacheHelper.getMediaUrl(imageVm.mediaId)

        richEditText.insertBlockImage(realImagePath, mediaUrl, blockImageSpanVm, bitmap) {
        }

        richEditText.requestFocus()
    }

    /**
     * hasDraft(false) is reported when the draft is cleared or a message is sent, and
     * hasDraft(true) after a non-empty draft is saved.
     */
    interface RichTextDraftListener {
        fun hasDraft(haveDraft: Boolean)
    }

    /**
     * Clears SelectedContactList first so the result holds only the new picks. Once the login user
     * is fetched, it opens the discussion's member picker with nothing preselected and mode 0. It
     * needs mSession to be set. A network failure shows an error and opens no picker.
     */
    private fun routeGroupSelectAts() {
        SelectedContactList.clear()
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                val selectedContactData = ArrayList<ShowListItem>()
                val action = DiscussionMemberSelectControlAction()
                action.setSelectedContacts(selectedContactData)
                action.setDiscussionId(mSession!!.identifier)
                action.setSelectMode(0)

                val intent = DiscussionMemberSelectActivity.getIntent(requireContext(), action)
                startActivityForResult(intent, REQUEST_FOR_AT_MEMBER)

            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }
        })
    }

    /**
     * Once storage permission is granted, opens the media picker for up to MAX_IMG_COUNT images
     * with multiple choice. Full-size selection is offered only outside burn mode.
     */
    private fun photoClick() {
        requireActivity().checkRequestStoragePermissions {
            val intent = MediaSelectActivity.getIntent(requireContext())

            val request: ChooseFilesRequest = ChooseMediasRequest()
            val limit = ChooseFilesRequest.FileLimit()
            limit.mMaxSelectCount = MAX_IMG_COUNT

            request.mFileLimit = limit

            request.mMultiple = true
            intent.putExtra("data_choose_image_request", request)
            intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", !BurnModeHelper.isBurnMode())
            intent.putExtra("DATA_FROM_VIEW", 0)
            intent.putExtra("FROM_RICH_TEXT_SELECT", true)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_IMAGE_PICKER)
        }
    }

    /**
     * Shows progress through the helper and runs the insertion task on the shared thread-pool
     * executor, handing it an empty ImageVm list along with the picked items.
     */
    private fun sendImgOnActivityResultForMediaDirectly(selectedList: List<MediaItem>, isOriginalMode: Boolean) {

        val blockImageSpanObtainObjects = ArrayList<ImageVm>()

        val progressDialogHelper = ProgressDialogHelper(context)

        SendImgOnActivityResultForMediaDirectlyTask(progressDialogHelper, this,selectedList, isOriginalMode, blockImageSpanObtainObjects)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Example: typing "@" into "hi " gives start 3 and count 1; the character at 3 is "@", so
     * inputAtCallBack(3) runs. A pasted "@" has count above 1 and is ignored.
     */
    private fun handleAtInput(s: CharSequence, start: Int, count: Int) {
        // a single typed "@" (not a pasted or restored one) opens the member selection
        if (s.toString().contains("@") && !isAppendAtMembersDirectly) {
            val newStart = start + 1
            if (newStart <= s.toString().length) {
                val word = s.toString().substring(start, newStart)
                if ("@" == word && !isBackForAT && count == 1) {
                    inputAtCallBack(start)
                }
            }
        }
    }

    /**
     * Opening the picker from a typed "@" leaves the direct flag false, so on return the typed "@"
     * is removed before the mention is inserted.
     */
    private val richTextInputListener = object {
        fun inputAt() {
            setAppendAtMembersDirectly(false)
            RichUIHelper.closeFontStyleAndColorView(llRichFontStyle, llRichFontColorStyle)
            routeGroupSelectAts()
        }
    }

    /**
     * Looks at the character before the "@", or at the "@" itself when the cursor is 0. Text of
     * one character opens the picker at once. Example: in "a@" the cursor is 1 and "a" is a
     * letter, so no picker; in " @" the space does open it.
     */
    private fun inputAtCallBack(cursor: Int) {
        val editContentStr = richEditText.text.toString()
        if (!TextUtils.isEmpty(editContentStr)) {
            if (editContentStr.length <= 1) {
                richTextInputListener.inputAt()
                return
            }
            val aString = if (cursor == 0) {
                editContentStr[cursor].toString()
            } else {
                editContentStr[cursor - 1].toString()
            }
            // an "@" following a digit or letter (e.g. in a mail address) is not a mention
            if (!RichFuncHelper.isNumeric(aString) && !RichFuncHelper.isChar(aString)) {
                richTextInputListener.inputAt()
            }
        }
    }

    /**
     * With an empty title and an empty body the draft is removed. Otherwise the draft is a JSON
     * object whose "title" is the text and whose "content" is the Gson block list stored as a
     * string; handleRestoreDraft reads it back with optString and
     * RichFuncHelper.generateBlockList.
     */
    private fun handleSaveDraft() {
        val title = etTitle.text.toString()
        if (title.isEmpty() && richEditText.content.isEmpty()) {
            mSession?.apply {
                richDraft = null
                SessionRepository.getInstance().updateSession(this@RichEditorPageDialogFragment.mSession)
            }
            richTextDraftListener?.hasDraft(false)
            return
        }

        val json = JSONObject()

        json.put("title", title)

        val blockList = richEditText.content

        val draftEditorBlockList = convertEditorContent(blockList)

        json.put("content", Gson().toJson(draftEditorBlockList))

        val richDraft = json.toString()

        mSession?.apply {
            this.richDraft = richDraft
            SessionRepository.getInstance().updateSession(this@RichEditorPageDialogFragment.mSession)
        }
        richTextDraftListener?.hasDraft(true)
    }

    /**
     * When it is not empty, restoration uses it 500 ms later and skips both the chat-input banner
     * and the saved draft.
     */
    var undoMessageContent = ""

    @SuppressLint("SuspiciousIndentation")
    private fun handleRestoreDraft() {

        mSession?.let {

            if (!it.isDiscussionType()) {
                ivAt.visibility = View.GONE
                ivAtDisable.visibility = View.GONE
            }

            if (undoMessageContent.isNotEmpty()) {
                mHandler.postDelayed({
                    RichUIHelper.restoreRichTextByUndoMessage(undoMessageContent, etTitle, richEditText)
                }, 500L)
                return
            }

            if (mInputStr.isNotEmpty()) {

                richContentFromChatView.visibility = View.VISIBLE

                val tvInputContent = richContentFromChatView.findViewById<TextView>(R.id.tv_input_content)

                // take over the text typed in the chat input
                richContentFromChatView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    // Taking over the chat text replaces the whole body. In discussions,
                    // RichFuncHelper.insertInputStr also gets the member list. The broadcast asks
                    // the chat input to clear itself.
                    llBottomDisable.visibility = View.GONE
                    llBottomEnable.visibility = View.VISIBLE
                    richInputSend.alpha = 1.0f

                    richContentFromChatView.visibility = View.GONE
                    richEditText.clearContent()
                    if (discussion == null) {
                        richEditText.append(mInputStr)
                    } else {
                        RichFuncHelper.insertInputStr(mInputStr, richEditText, discussion!!.mMemberList)
                    }
                    mHandler.postDelayed({
                        AtworkUtil.showInput(activity, richEditText)
                    }, 300L)

                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("ACTION_RICH_TEXT_CLEAR_INPUT"))
                }
                // keep the current content and ignore the chat input
                richContentFromChatView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                    // Turning the offer down keeps the body and marks hasClickCancel for the send
                    // broadcast; the send button's alpha follows whether the body is empty.
                    hasClickCancel = true
                    richContentFromChatView.visibility = View.GONE
                    llBottomDisable.visibility = View.GONE
                    llBottomEnable.visibility = View.VISIBLE
                    if (richEditText.editableText.toString().isEmpty()) {
                        richInputSend.alpha = 0.37f
                    } else {
                        richInputSend.alpha = 1.0f
                    }
                }

                tvInputContent.text = mInputStr
            }

            if (it.richDraft != null) {
                val jsonObject = JSONObject(it.richDraft)

                if (BurnModeHelper.isBurnMode()) {
                    // The length is measured over the whole stored draft string, title and JSON
                    // keys included.
                    exceedMaxLengthByBurnMore = RichFuncHelper.richEditLength(it.richDraft) > 500
                }

                val title = jsonObject.optString("title")

                etTitle.setText(title)

                val content = jsonObject.optString("content")

                // A draft with only a title stops here, after the title is restored.
                if (TextUtils.isEmpty(content)) {
                    return
                }

                val draftEditorBlockList = RichFuncHelper.generateBlockList(content)


                RichUIHelper.handleBottomBtnAvailable(etTitle, true, llBottomDisable, llBottomEnable, ivEmoticons)

                // The blocks are rebuilt 300 ms later through restoreDraft.
                mHandler.postDelayed({
                    restoreDraft(draftEditorBlockList)
                }, 300L)
            }

            // While chat-input text waits, the disabled bottom bar is shown until the banner is
            // answered.
            if (mInputStr.isNotEmpty()) {
                llBottomDisable.visibility = View.VISIBLE
                llBottomEnable.visibility = View.GONE
            }
        }
    }


    /**
     * Clears the editor and rebuilds it on AsyncTaskThreadPool. The task is given an empty map
     * from block position to Bitmap to fill.
     */
    private fun restoreDraft(draftEditorBlockList: List<DraftEditorBlock>) {
        richEditText.clearContent()

        val orderPosDrawableCollection = HashMap<Int, Bitmap>()

        RestoreDraftTask(draftEditorBlockList, orderPosDrawableCollection, this)
            .executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Converts the editor blocks into draft blocks that can be serialized.
     */
    private fun convertEditorContent(editorBlockList: List<RichEditorBlock>): List<DraftEditorBlock> {
        // Copies type, text and inline styles of every block in order. The as? cast leaves image
        // null when an image block's object is not an ImageVm.
        val draftEditorBlockList = ArrayList<DraftEditorBlock>()

        for (block in editorBlockList) {
            val draftEditorBlock = DraftEditorBlock()
            draftEditorBlock.blockType = block.blockType
            draftEditorBlock.text = block.text

            draftEditorBlock.inlineStyleEntities = block.inlineStyleEntityList

            if (block.blockType.equals("image")) {
                draftEditorBlock.image = block.blockImageSpanObtainObject as? ImageVm
            }
            draftEditorBlockList.add(draftEditorBlock)
        }

        return draftEditorBlockList
    }

    /**
     * JsonToRichTextUtil returns a triple: the message JSON, the mention list and the at-all
     * value. If the message has no "content" entries, the dialog stays open and nothing is sent.
     * Otherwise the dialog closes, the message is broadcast, and the session draft is cleared.
     */
    private fun showJson(draftEditorBlockList: List<DraftEditorBlock>) {

        val json = Gson().toJson(draftEditorBlockList)

        // Stays empty for sessions without a discussion.
        var members = CopyOnWriteArrayList<DiscussionMember>()

        discussion?.let {
            members = it.mMemberList
        }

        val result = JsonToRichTextUtil.jsonToRichTextJson(etTitle.text.toString(), json, members)

        val jsonContent = JSONObject(result.first)

        val jsonArrayContent = jsonContent.optJSONArray("content")

        if (jsonArrayContent == null || jsonArrayContent.length() == 0) {
            return
        }

        dismiss()
        AtworkUtil.hideInput(activity)


        val intent = Intent("ACTION_RICH_TEXT")
        intent.putExtra("DATA_RICH_TEXT", result.first)
        intent.putExtra("DATA_HAS_CHAT_INPUT_CONTENT", mInputStr.isNotEmpty())
        intent.putExtra("DATA_RICH_HAS_CLICK_INPUTSTR_CANCEL", hasClickCancel)
        // The mention list and the at-all value are sent only for discussions.
        if (discussion != null) {
            intent.putExtra("DATA_RICH_TEXT_ATLIST", result.second)
            intent.putExtra("DATA_RICH_TEXT_ATALL", result.third)
        }
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

        mSession?.apply {
            richDraft = null
            SessionRepository.getInstance().updateSession(this@RichEditorPageDialogFragment.mSession)
        }

        richTextDraftListener?.hasDraft(false)

    }

    /**
     * Created when the fragment is built, on that thread's Looper; every delayed keyboard and
     * editor step in this class is posted through it.
     */
    val mHandler = Handler()


    internal val repository = LocalFilePathDbRepository()


    /**
     * For Discussion sessions the discussion details and member count are loaded here. The !!
     * throws if the repository returns no discussion.
     */
    fun setSession(session: Session) {
        this.mSession = session
        if (session.type == SessionType.Discussion) {
            this.discussion = DiscussionRepository.getInstance().queryDiscussionDetailInfo(mSession!!.identifier)

            discussionMemberCount = discussion!!.mMemberList.size
        }
    }

    /**
     * Must be called before the view is created, since onViewCreated and handleRestoreDraft read
     * mInputStr.
     */
    fun setInputContent(inputContent: String) {
        this.mInputStr = inputContent
    }


    companion object {
        /**
         * Request codes that onActivityResult uses to tell the image picker result from the member
         * picker result; MAX_IMG_COUNT limits how many images one pick may return.
         */
        private const val REQUEST_IMAGE_PICKER = 1

        private const val REQUEST_FOR_AT_MEMBER = 2

        private const val MAX_IMG_COUNT = 9
    }



    /**
     * The listener is told whether the session still holds a draft after a save, a clear or a
     * send.
     */
    fun setRichTextDraftListener(listener: RichTextDraftListener) {
        this.richTextDraftListener = listener
    }

}
