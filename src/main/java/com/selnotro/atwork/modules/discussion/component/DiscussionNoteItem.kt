/*
 * Shows one entry of a discussion note as a number label plus a text field. Building the view runs
 * initData once. setItemContent fills the text and allows editing only when the entry's
 * participant is the logged-in user. Then the example or queue branch sets the label and the input
 * limit. Callers read the field back through edItemTextView, itemNum and itemContent, and can
 * renumber it with setItemNum.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemDiscussionNoteBinding
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.utils.setEditTextMaxCharLengthInput
import com.w6s.ctxApp
import com.w6s.model.discussion.DiscussionNoteItemContent
import com.w6s.model.discussion.DiscussionNoteParticipant
import com.velbevan.workplus.resources.skin.R as SkinR

class DiscussionNoteItem(
    context: Context,
    val item: DiscussionNoteItemContent,
    val index: Int

): LinearLayout(context) {

    /**
     * Declared before the init block, so it already exists when initData runs.
     */
    private val binding: ItemDiscussionNoteBinding = inflate(ItemDiscussionNoteBinding::inflate)

    init {
        initData()
    }

    fun setOnFocusChanged(listener: OnFocusChangeListener?){
        binding.edItemContent.onFocusChangeListener = listener
    }

    val edItemTextView: EditText
        get() = binding.edItemContent


    /**
     * Returns the label as shown, so an example item yields the example text rather than a number.
     */
    val itemNum: String
        get() = binding.tvItemNum.text.toString()

    val itemContent: String
        get() = binding.edItemContent.text.toString()


    /**
     * Example items keep their example label whatever num is; for other items, num 3 is shown as
     * 3.
     */
    fun setItemNum(num: Int) {
        binding.tvItemNum.text = if(item.isExampleItem()){
            context.getString(R.string.discussion_note_for_example)
        } else {
            num.toString()
        }

    }



    fun isMyPart(part: DiscussionNoteParticipant) =
        part.userId == LoginUserInfo.getInstance().getLoginUserId(ctxApp)

    private fun initData(){

         setItemContent()

        if(item.isExampleItem()){
            showExampleItem()

        } else {
            showQueueItem()

        }
    }

    fun setItemContent() {
        binding.edItemContent.apply {
            setText(item.content)
            // Entries of other participants are disabled and drawn in the secondary text colour.
            isEnabled = isMyPart(item.participant)
            if(!isMyPart(item.participant)){
                setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_secondary_text))
            } else {
                setTextColor(SkinThemeResource.getColor(context, SkinR.color.skin_primary_text))
            }

        }
    }

    private fun showExampleItem(){
        binding.tvItemNum.text = context.getString(R.string.discussion_note_for_example)
        binding.edItemContent.setText(item.content)
        binding.edItemContent.setHint(context.getString(R.string.discussion_note_example_tip))
        binding.edItemContent.setEditTextMaxCharLengthInput(300)


    }

    private fun showQueueItem(){
        // Starts from the constructor index; a later setItemNum call replaces it.
        binding.tvItemNum.text  = index.toString()
        binding.edItemContent.setText(item.content)
        binding.edItemContent.setEditTextMaxCharLengthInput(300)

    }


}
