/*
 * Lets the user edit the tag list of one Favorite passed in the arguments, showing its current
 * tags as chips in an editable flow layout and every loaded tag name in a selectable
 * TagFlowLayout. After the view is created the loader runs, and onLoadFinished calls initData,
 * initEditTag and initAllTagsLayout in that order, so existing chips are built before the input
 * box is appended and catalog selection is applied once the adapter exists. labelList,
 * labelTextViews and labelStatus are updated together by filteIt, doHandleTagClick and deleteText.
 * Saving writes the chip texts plus any pending input back through FavoriteManager, and leaving
 * with changes asks for confirmation first.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.velbevan.workplus.module.favorite.FavoriteTagAdapter
import com.velbevan.workplus.module.favorite.FavoriteTagLoader
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.ctxApp
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class FavoriteTagFragment : BackHandledFragment() {
    /**
     * Set in onAttach and used as the context for the input EditText built in initEditTag.
     */
    lateinit var attachedActivity: Activity

    private var btnClose: ImageView? = null
    private var titleTv: TextView? = null
    private var saveTv: TextView? = null
    /**
     * The input box where new tags are typed; while initData runs it briefly points at throwaway
     * EditTexts used only to feed addLabel.
     */
    var editTag: EditText? = null
        private set
    private var editTagFlowLayout: FlowLayout? = null
    private var tvTagTitle: TextView? = null
    private var allTagsFlowLayout: TagFlowLayout? = null
    private var layoutParams: LinearLayout.LayoutParams? = null
    private var tagAdapter: FavoriteTagAdapter? = null

    /**
     * Snapshot of the labels as loaded, compared with labelList by shouldAskClose to detect
     * unsaved changes.
     */
    private val originalLabelList = mutableListOf<String>()

    //当前收藏的标签
    var labelList = mutableListOf<String>()

    //所有标签
    private val allTagList = mutableListOf<String>()
    /**
     * Chip views in display order; labelStatus holds, at the same index, whether that chip is
     * armed for deletion (showing the " x" suffix).
     */
    private val labelTextViews = mutableListOf<TextView>()
    private val labelStatus = mutableListOf<Boolean>()
    /**
     * Mirrors the catalog positions last reported by the TagFlowLayout select listener; deleteText
     * removes positions from it.
     */
    private val selectedSet = mutableSetOf<Int>()
    private val favoriteTagLoader = FavoriteTagLoaderManager()
    var favorite: Favorite? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    /**
     * Inflates the layout; the title bar and flow layouts inside it are looked up in findViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners attach only to views already found; if btnClose, saveTv or editTagFlowLayout
        // are still null here, the safe calls attach nothing.
        registerListener()
        // forceLoad starts the load at once; results arrive in
        // FavoriteTagLoaderManager.onLoadFinished.
        loaderManager.initLoader(0, null, favoriteTagLoader).forceLoad()
    }

    override fun findViews(view: View?) {
        val titleBarView = view?.findViewById<View>(R.id.title_bar_favorite_tags)
        btnClose = titleBarView?.findViewById(R.id.title_bar_common_back)
        btnClose?.setImageResource(R.mipmap.icon_back)

        titleTv = titleBarView?.findViewById(R.id.title_bar_common_title)
        titleTv?.text = getString(R.string.create_tag)

        saveTv = titleBarView?.findViewById(R.id.title_bar_common_right_text)
        saveTv?.visibility = View.VISIBLE
        saveTv?.setText(getString(R.string.done))

        editTagFlowLayout = view?.findViewById(R.id.edit_tag_layout)

        tvTagTitle = view?.findViewById(R.id.tag_id_title)
        allTagsFlowLayout = view?.findViewById(R.id.all_tags_layout)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are raw pixels, not dp; these params are shared by the input box only.
        layoutParams?.setMargins(10, 10, 10, 0)
        layoutParams?.gravity = Gravity.CENTER_VERTICAL

        // Skin colours are applied here and again from applySkin; editTag is still null at this
        // point, so refreshEditTagSkinUI does nothing until initEditTag calls it.
        refreshSkinUI()
    }

    private fun refreshSkinUI() {
        val displayInfo = DisplayInfo(
            null, null,
            com.velbevan.workplus.ui.iconfont.R.string.w6s_skin_icf_common_close,
            null, null, null, null, null, null, null,
            R.mipmap.icon_remove_back,
            null, null, null, null,
            resources.getDimension(SkinR.dimen.w6s_skin_icf_common_close),
            0f, 0f, 0f, null
        )
        // The close button image comes from the DisplayInfo built above, so a skin change replaces
        // the icon as well as the colours.
        btnClose?.let { ImageDisplayHelper.displayImage(it, displayInfo) }

        editTagFlowLayout?.setBackgroundColor(
            SkinThemeResource.getColor(ctxApp, SkinR.color.skin_surface_background1_normal)
        )

        refreshEditTagSkinUI()
    }

    private fun refreshEditTagSkinUI() {
        editTag?.apply {
            setBackgroundColor(
                SkinThemeResource.getColor(ctxApp, SkinR.color.skin_surface_background1_normal)
            )
            setTextColor(
                SkinThemeResource.getColor(ctxApp, SkinR.color.skin_primary_text)
            )

            setHintTextColor(
                SkinThemeResource.getColor(ctxApp, SkinR.color.skin_secondary_text)
            )
        }
    }

    /**
     * Loader callbacks that build the whole editing UI once the tag catalog has loaded.
     */
    inner class FavoriteTagLoaderManager : LoaderManager.LoaderCallbacks<List<FavoriteTag>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<FavoriteTag>> {
            // Requires the fragment to be attached; a null context throws here.
            return FavoriteTagLoader(context!!)
        }

        override fun onLoadFinished(loader: Loader<List<FavoriteTag>>, data: List<FavoriteTag>) {
            // A missing ARG_TAGS argument makes this non-null cast throw; the tags list is then
            // cast, not copied, into labelList.
            favorite = arguments?.get(ARG_TAGS) as Favorite
            labelList = favorite?.tags as MutableList<String>

            // Must run before initData, which can add to labelList, so the snapshot holds only the
            // tags the Favorite came with.
            originalLabelList.addAll(labelList)
            initData(data)
            initEditTag()
            initAllTagsLayout()

        }

        override fun onLoaderReset(loader: Loader<List<FavoriteTag>>) {}
    }

    /**
     * Fills allTagList from the loaded tags, then turns each current label into a chip by loading
     * it into a temporary EditText and passing it to addLabel. tagAdapter is still null here, so
     * catalog selection for these labels is done later in initAllTagsLayout.
     */
    fun initData(favoriteTags: List<FavoriteTag>) {
        for (favoriteTag in favoriteTags) {
            val pair = favoriteTag.tagName
            allTagList.add(pair)
        }
        for (s in labelList) {
            editTag = EditText(this.activity)
            setAppTypeFace(editTag!!)
            editTag!!.setText(s)
            addLabel(editTag)
        }
    }

    /**
     * Builds the real input box (max 18 characters, single line) and appends it after the existing
     * chips, then wires typing, the IME action and the comma key to tag creation.
     */
    fun initEditTag() {
        editTag = EditText(attachedActivity)
        setAppTypeFace(editTag!!)
        editTag!!.hint = getString(R.string.please_add_tag)
        editTag!!.textSize = 16f
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
        editTag!!.filters = filters
        editTag!!.setSingleLine(true)
        editTag!!.isFocusable = true
        editTag!!.isFocusableInTouchMode = true
        editTag!!.layoutParams = layoutParams
        editTagFlowLayout?.addView(editTag)
        refreshEditTagSkinUI()
        editTag!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit disarms chips that were tapped once, so a pending delete is cancelled
                // as soon as the user types.
                tagNormal()
            }

            override fun afterTextChanged(editable: Editable?) {
                val userInput = editable.toString()
                // Typing "a," yields "a" and an empty piece; the empty one is skipped and "a" goes
                // to setTagText, whose setText("") re-enters this watcher with empty text, which
                // produces no pieces.
                val commaList = makeCommaList(userInput)
                if (!ListUtil.isEmpty(commaList)) {
                    for (s in commaList) {
                        if (TextUtils.isEmpty(s)) continue
                        setTagText(s)
                    }
                }
            }
        })
        //所有的Done
        editTag!!.setOnEditorActionListener { textView, i, _ ->
            if (i == EditorInfo.IME_NULL || i == EditorInfo.IME_ACTION_DONE) {
                doEditTagActionDone()
                return@setOnEditorActionListener true
            }
            false
        }
        // Returns false so the comma is still delivered to the field, where the text watcher
        // splits on it as well.
        editTag!!.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_COMMA && keyEvent.action == KeyEvent.ACTION_DOWN) {
                doEditTagActionDone()
            }
            false
        }
        // Shows the keyboard one second later, giving the new view time to be laid out and
        // focused.
        val handler =  Handler()
        handler.postDelayed({
            AtworkUtil.showInput(this.activity, editTag)
        }, 1000)
    }

    /**
     * Commits the whole trimmed input as a tag; empty or blank input is ignored.
     */
    private fun doEditTagActionDone() {
        val tagText = editTag?.text.toString().trimStart().trimEnd()
        if (TextUtils.isEmpty(tagText)) return
        setTagText(tagText)
    }

    /**
     * A tag already in labelList only clears the input; otherwise it is recorded and addLabel
     * re-reads the input box to build the chip.
     */
    private fun setTagText(tagText: String) {
        if (labelList.contains(tagText)) {
            editTag?.setText("")
            return
        }
        labelList.add(tagText)
        addLabel(editTag)
    }

    /**
     * Binds the catalog to the TagFlowLayout and marks each current label that also exists in the
     * catalog.
     */
    fun initAllTagsLayout() {
        tagAdapter = FavoriteTagAdapter(activity!!, layoutInflater, allTagList, allTagsFlowLayout)
        allTagsFlowLayout?.adapter = tagAdapter
        for (label in labelList) {
            for (tagName in allTagList) {
                if (label == tagName) {
                    tagAdapter?.setTagSelected(label)
                }
            }
        }
        refreshTagsUI()
        // Tapping a catalog tag toggles it in or out of the chip row through handleTagClick.
        allTagsFlowLayout?.setOnTagClickListener { view: View?, position: Int, parent: FlowLayout? ->
            handleTagClick(
                position
            )
        }
        allTagsFlowLayout?.setOnSelectListener { selectPosSet ->
            selectedSet.clear()
            selectedSet.addAll(selectPosSet)
        }
    }

    /**
     * Any exception from the index-based list work is logged and the click reported as not
     * handled.
     */
    private fun handleTagClick(position: Int): Boolean {
        try {
            return doHandleTagClick(position)
        } catch (e: Exception) {
            LogUtil.e(e.localizedMessage)
        }
        return false
    }

    /**
     * With no chips the clicked tag is simply added. Otherwise chip texts (with " x" stripped) are
     * checked: a tag already shown is removed, any other is added. Removal assumes labelList and
     * labelTextViews share indexes; the counter i rises on each inner step, so for labels
     * ["a","b"] and a click on "b" it reaches 1 and chip 1 is removed.
     */
    private fun doHandleTagClick(position: Int): Boolean {
        val tagStrClickText = allTagList[position]
        if (labelTextViews.size == 0) {
            labelList.add(tagStrClickText)
            editTag?.setText(tagStrClickText)
            addLabel(editTag)
            return false
        }
        val chipTexts = mutableListOf<String>()
        for (textView in labelTextViews) {
            var labelText = textView.text.toString()
            if (labelText.endsWith(" x")) {
                //去掉后缀“x
                labelText = labelText.replace(" x".toRegex(), "")
            }
            chipTexts.add(labelText)
        }
        if (chipTexts.contains(tagStrClickText)) {
            var i = 0
            var isContain = false
            for (s in chipTexts) {
                for (s1 in labelList) {
                    //Ui view列表和label内容与点击内容相同
                    if (labelList.getOrNull(i) == tagStrClickText && labelTextViews.size > i) {
                        editTagFlowLayout?.removeView(labelTextViews.getOrNull(i))
                        labelTextViews.removeAt(i)
                        labelStatus.removeAt(i)
                        labelList.remove(tagStrClickText)
                        // The same adapter call used when selecting is used here on removal.
                        tagAdapter?.setTagSelected(tagStrClickText)
                        refreshTagsUI()
                        isContain = true
                        break
                    }
                    i++
                }
                if (isContain) {
                    break
                }
            }
        } else {
            labelList.add(tagStrClickText)
            editTag?.setText(tagStrClickText)
            addLabel(editTag)
        }
        return false
    }

    /**
     * The catalog heading is shown only when at least one tag was loaded; the adapter is then told
     * to redraw its selection.
     */
    private fun refreshTagsUI() {
        tvTagTitle?.visibility = if (allTagList.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tagAdapter?.notifyDataChanged()
    }

    fun registerListener() {
        editTagFlowLayout?.setOnClickListener { doEditTagActionDone() }
        btnClose?.setOnClickListener { onBackPressed() }
        // Collects every chip text with " x" stripped, in display order, then appends the
        // untrimmed pending input if it is non-empty and not already a label; i ends equal to the
        // chip count, so the input goes last.
        saveTv?.setOnClickListener {
            val tagListString = mutableListOf<String>()
            //ui上面显示的标签
            var i = 0
            for ((index, textView) in labelTextViews.withIndex()) {
                val s = textView.text.toString()
                tagListString.add(index, s.replace(" x".toRegex(), ""))
                i++
            }
            //正在编辑的标签
            val s = editTag?.text.toString()
            if (!TextUtils.isEmpty(s) && !labelList.contains(s)) {
                tagListString.add(i, s)
            }
            favorite?.tags = tagListString
            val manager = FavoriteManager.getInstance()
            // ModifyTagsCallback closes the host activity whether the update succeeds or fails.
            manager.modifyFavoriteTags(activity, favorite, ModifyTagsCallback(this))
        }
    }

    /**
     * Restores armed chips to their plain text and black colour and clears their flags; the
     * highlighted background set in filteIt's click handler is left as is.
     */
    fun tagNormal() {
        var i = 0
        for (status in labelStatus) {
            if (status) {
                val textView = labelTextViews.getOrNull(i) ?: continue
                val text = textView.text
                textView.text = text.replace(" x".toRegex(), "")
                labelStatus[i] = false
                textView.setTextColor(resources.getColor(com.rockerhieu.emojicon.R.color.black))
            }
            i++
        }
    }

    /**
     * Trims the box's text and makes a chip from it, or one chip per non-empty comma-separated
     * piece; pieces themselves are not trimmed, so "a, b" gives "a" and " b".
     */
    fun addLabel(editTag: EditText?) {
        val trimEndEdit = editTag?.text.toString().trimStart().trimEnd()
        if (TextUtils.isEmpty(trimEndEdit)) return
        val commaList = makeCommaList(trimEndEdit)
        if (ListUtil.isEmpty(commaList)) {
            filteIt(trimEndEdit)
            return
        }
        for (s in commaList) {
            if (TextUtils.isEmpty(s)) continue
            filteIt(s)
        }
    }

    /**
     * Both ASCII and full-width commas split the text. When both occur, the text is split on
     * either. For example, "a,b，c" gives "a", "b" and "c". Text with no comma gives
     * an empty list.
     */
    private fun makeCommaList(editContent: String): MutableList<String> {
        // Leading or trailing commas leave empty pieces, e.g. "a," gives "a" and "", which callers
        // skip.
        val commaList = mutableListOf<String>()
        if (editContent.contains(",") || editContent.contains("，")) {
            commaList.addAll(editContent.split(",", "，").toTypedArray())
        }
        return commaList
    }

    /**
     * Creates one chip for content unless a chip with that text already exists, in which case the
     * input is just cleared and refocused.
     */
    private fun filteIt(content: String) {
        for (textView in labelTextViews) {
            if (textView.text == content) {
                editTag?.setText("")
                editTag?.requestFocus()
                return
            }
        }
        for (s in allTagList) {
            if (s == content) {
                tagAdapter?.setTagSelected(s)
            }
        }
        refreshTagsUI()
        // A new chip starts unarmed; its flag is appended at the same index as its view.
        val tag = getTag(content)
        labelTextViews.add(tag)
        labelStatus.add(false)
        // First tap arms the chip by appending " x" and highlighting it; second tap deletes it.
        // The index is looked up on each tap because earlier removals shift positions.
        tag.setOnClickListener {
            val i = labelTextViews.indexOf(tag)
            if (!labelStatus[i]) {
                tag.textSize = 14f
                tag.text = "${tag.text} x"
                val backgroundDrawable = SkinThemeResource.getDrawable(ctxApp, SkinR.drawable.skin_shape_secondary_radius_4)
                tag.background = backgroundDrawable
                tag.gravity = Gravity.CENTER
                tag.setPadding(getDp2px(14f), getDp2px(5f), getDp2px(14f), getDp2px(5f))
                tag.setTextColor(SkinThemeResource.getColor(ctxApp, SkinR.color.skin_primary_text))
                labelStatus[i] = true
            } else {
                deleteText(tag.text.toString())
                editTagFlowLayout?.removeView(tag)
                labelTextViews.removeAt(i)
                labelStatus.removeAt(i)
            }
        }
        editTagFlowLayout?.addView(tag)
        // bringToFront moves the input box to the end of the layout's children, keeping it after
        // the newest chip.
        editTag?.bringToFront()
        editTag?.setText("")
        editTag?.requestFocus()
    }

    /**
     * Builds a chip view for one label; the top and right margins are raw pixels.
     */
    fun getTag(label: String): TextView {
        val tag = TextView(this.activity)
        setAppTypeFace(tag)

        tag.textSize = 14f
        val backgroundDrawable = SkinThemeResource.getDrawable(ctxApp, SkinR.drawable.skin_shape_common_background0_second_stroke)
        tag.background = backgroundDrawable
        tag.setTextColor(SkinThemeResource.getColor(ctxApp, SkinR.color.skin_primary_text))

        tag.text = label
        tag.gravity = Gravity.CENTER
        tag.setPadding(getDp2px(14f), getDp2px(5f), getDp2px(14f), getDp2px(5f))
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 30, 10, 0)
        tag.layoutParams = params
        return tag
    }

    /**
     * Receives an armed chip's text such as "work x". Matching catalog entries are cleared from
     * selectedSet, the adapter and labelList; the final removeSuffix also drops labels that are
     * not in the catalog.
     */
    private fun deleteText(deleteText: String) {
        for ((i, b) in allTagList.withIndex()) {
            if ("$b x" == deleteText) {
                selectedSet.remove(i)
                tagAdapter?.setTagSelected(b)
                labelList.remove(b)
            }
        }
        labelList.remove(deleteText.removeSuffix(" x"))
        refreshTagsUI()
    }

    /**
     * Always consumes the back press, either asking first or finishing directly.
     */
    override fun onBackPressed(): Boolean {
        AtworkUtil.hideInput(this.activity, editTag)
        if (shouldAskClose()) {
            askCloseActivity()
        } else {
            finish()
        }
        return true
    }

    /**
     * Changes exist if the input box has text or labelList differs from the loaded snapshot.
     */
    private fun shouldAskClose(): Boolean {
        return !StringUtils.isEmpty(editTag?.text.toString()) || !checkEqualsWithSort(
            originalLabelList, labelList
        )
    }

    /**
     * "Go on" only dismisses the dialog; "Give up" finishes the host activity with RESULT_CANCELED
     * without saving.
     */
    private fun askCloseActivity() {
        AtworkUtil.hideInput(this.activity, editTag)
        val dialog = AtworkAlertDialog(activity)
        dialog.hideTitle()
        dialog.setContent(R.string.giveup_edit)
        dialog.setBrightBtnText(R.string.go_on_edit)
        dialog.setDeadBtnText(R.string.give_up)
        dialog.setDeadBtnTextColor(SkinR.color.skin_accent0.toSkinColor(ctxApp))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setClickBrightColorListener { dialog.dismiss() }
        dialog.setClickDeadColorListener {
            dialog.dismiss()
            AtworkUtil.hideInput(activity, editTag)
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }
        dialog.show()
    }

    override fun onDestroy() {
        // Hides the keyboard before teardown so it does not stay open over the previous screen.
        AtworkUtil.hideInput(activity, editTag)
        super.onDestroy()
    }

    override fun applySkin() {
        super.applySkin()
        // Re-applies skin colours and icons to the views this fragment built itself.
        refreshSkinUI()
    }

    /**
     * Null lists count as empty, and elements are compared position by position without sorting,
     * so the same labels in another order count as different.
     */
    private fun checkEqualsWithSort(
        sourceList: List<String>?,
        otherList: List<String>?,
    ): Boolean {
        var sourceList = sourceList
        var otherList = otherList
        sourceList = sourceList ?: ArrayList<String>()
        otherList = otherList ?: ArrayList<String>()
        if (sourceList.size != otherList.size)
            return false

        for (i in 0 until sourceList.size) {
            if (sourceList[i] != otherList[i]) {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Argument key under which the Favorite being edited is passed in.
         */
        val ARG_TAGS = "AGR_TAGS"
    }
}

/**
 * Closes the fragment's host activity after the tag update, with RESULT_OK on success and
 * RESULT_CANCELED on failure; the fragment must still be attached or the !! calls throw.
 */
class ModifyTagsCallback(var fragment: FavoriteTagFragment) : FavoriteManager.FavoriteTagsHandleResultListener {
    override fun onSuccess(favorite: Favorite) {
        fragment.activity!!.setResult(Activity.RESULT_OK)
        fragment.activity!!.finish()
    }

    override fun onFailure(errorCode: Int, errorMsg: String) {
        fragment.activity!!.setResult(Activity.RESULT_CANCELED)
        fragment.activity!!.finish()
    }
}
