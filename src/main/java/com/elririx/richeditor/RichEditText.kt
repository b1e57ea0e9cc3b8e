/*
 * A rich text editor built on AppCompatEditText. A text watcher gives each inserted range the
 * spans of the lit style buttons and of the colour at currentColorPos, so whatever sets those
 * before an insert decides how the new text looks. Style buttons are registered in styleBtnVmList
 * through initStyleButton, and RichUtils toggles them on click. The content getter splits the text
 * at newlines into paragraph blocks with offset and length style entries, plus image blocks found
 * through BlockImageSpan. appendParagraph turns such entries back into spans. The page registers a
 * TextChangeAndColorListener to hear about edits, colour and style changes, and the delete key.
 */
package com.elririx.richeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import com.elririx.richeditor.model.BlockImageSpanVm
import com.elririx.richeditor.model.RichEditorBlock
import com.elririx.richeditor.model.RichTextConstant
import com.elririx.richeditor.model.StyleBtnVm
import com.elririx.richeditor.span.BlockImageSpan
import com.elririx.richeditor.span.BoldStyleSpan
import com.elririx.richeditor.span.CustomForegroundColorBlackSpan
import com.elririx.richeditor.span.CustomForegroundColorBlueSpan
import com.elririx.richeditor.span.CustomForegroundColorGraySpan
import com.elririx.richeditor.span.CustomForegroundColorRedSpan
import com.elririx.richeditor.span.ItalicStyleSpan

/**
 * The rich text editor: text typed while a style button (bold, italic, strike through) is lit or a
 * colour is chosen takes that style; mentions and image blocks are inserted at the cursor; the
 * content reads back as paragraph and image blocks with their inline styles.
 */
class RichEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /** What the page hears from the editor. */
    interface TextChangeAndColorListener {
        /**
         * Called from onTextChanged after the inserted range has been styled, with the same
         * arguments the TextWatcher received.
         */
        fun onTextChangedContent(s: CharSequence?, start: Int, before: Int, count: Int)
        fun hadDelAllChar()
        /**
         * addCharCount is the new length minus the length before the edit, so it is negative on
         * deletion: 10 characters going to 7 gives -3.
         */
        fun hasEditTextContent(boolean: Boolean, addCharCount: Int)
        /**
         * Receives the clamped colour position, not the requested one.
         */
        fun textColorChange(position: Int)
        fun richTypeChange(mutableMap: MutableMap<String, StyleBtnVm>?)
        fun richTypeChangeSingle(styleBtnVm: StyleBtnVm?)
        /**
         * Fired from onKeyDown before the default handling, so the text still holds the character
         * about to be deleted.
         */
        fun handleDeleteKey()
    }

    /** Style buttons by type. */
    val styleBtnVmList: MutableMap<String, StyleBtnVm> = LinkedHashMap()

    val richUtils = RichUtils()

    private val foregroundColorButtons = ArrayList<StyleBtnVm>()
    private var listener: TextChangeAndColorListener? = null

    /** The chosen colour, a position in RichTextConstant.foregroundColorRichTypes. */
    var currentColorPos = 0
        /**
         * Only modifyForegroundTextColor and insertCallMember change the colour. insertCallMember
         * restores the previous value afterwards.
         */
        private set

    init {
        addTextChangedListener(object : TextWatcher {
            // Recorded in beforeTextChanged so afterTextChanged can compute the length change of
            // the same edit.
            private var lengthBefore = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lengthBefore = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only insertions (count > 0) get styled. Deletions and non-Spannable text are
                // passed through untouched.
                if (count > 0 && s is Spannable) applyCurrentStyles(s, start, start + count)
                listener?.onTextChangedContent(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                listener?.hasEditTextContent(length > 0, length - lengthBefore)
                // Reported only on the transition from some text to none, not every time an empty
                // editor changes.
                if (length == 0 && lengthBefore > 0) listener?.hadDelAllChar()
            }
        })
    }

    fun setTextChangeAndColorListener(listener: TextChangeAndColorListener) {
        this.listener = listener
    }

    /** Adds a style button; a click on its view toggles the style. */
    fun initStyleButton(styleBtnVm: StyleBtnVm) {
        // A button without a type is ignored, and a later button of the same type replaces the
        // earlier map entry.
        val type = styleBtnVm.type ?: return
        styleBtnVmList[type] = styleBtnVm
        styleBtnVm.refreshIcon()
        styleBtnVm.clickedView?.setOnClickListener { richUtils.toggleStyleFromClickBtn(type) }
    }

    fun initStyleForegroundColors(buttons: List<StyleBtnVm>) {
        foregroundColorButtons.clear()
        foregroundColorButtons.addAll(buttons)
    }

    /** Chooses the colour at position for what is typed next and for the selected text. */
    fun modifyForegroundTextColor(position: Int) {
        // The position is clamped to the list's range, so a position of 9 with four colour types
        // becomes 3.
        currentColorPos = position.coerceIn(0, RichTextConstant.foregroundColorRichTypes.size - 1)
        val text = editableText
        // With no selection only the colour for future typing changes. Otherwise overlapping
        // colour spans are removed first, so the selected text ends with a single colour.
        if (selectionStart < selectionEnd) {
            text.getSpans(selectionStart, selectionEnd, CharacterStyle::class.java)
                .filter { colorTypeOf(it) != null }
                .forEach { text.removeSpan(it) }
            text.setSpan(colorSpan(currentColorPos), selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        listener?.textColorChange(currentColorPos)
    }

    /** Lights exactly the style buttons whose types are listed. */
    fun modifyFontStyle(styles: List<String>) {
        // This changes only which styles future typing receives. Spans already in the text are
        // left as they are.
        styleBtnVmList.values.forEach {
            it.isLight = it.type in styles
            it.refreshIcon()
        }
        listener?.richTypeChange(styleBtnVmList)
    }

    /** Inserts the mention text ("@name") at position, in blue; the cursor goes after it. */
    fun insertCallMember(name: String, position: Int) {
        val at = position.coerceIn(0, editableText.length)
        val colorPos = currentColorPos
        // Position 1 is the blue span in colorSpan. The text watcher reads currentColorPos during
        // the insert, so the name is coloured blue, and the user's colour is restored right after.
        // The lit style buttons still apply to the name.
        currentColorPos = 1
        editableText.insert(at, name)
        currentColorPos = colorPos
        setSelection(at + name.length)
    }

    /**
     * Inserts an image block at the cursor, shown by bitmap, as its own line; done gets the span
     * (null when there is no bitmap to show).
     */
    fun insertBlockImage(path: String?, mediaUrl: String?, vm: BlockImageSpanVm, bitmap: Bitmap?, done: (BlockImageSpan?) -> Unit) {
        if (bitmap == null) {
            done(null)
            return
        }
        val span = BlockImageSpan(context, bitmap, vm)
        val placeholder = SpannableString(IMAGE_PLACEHOLDER)
        placeholder.setSpan(span, 0, placeholder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // With an empty editor and the cursor at 0, no newline is added, the placeholder occupies
        // 0..7, a newline follows at 7, and the cursor ends at 8.
        val at = selectionStart.coerceAtLeast(0)
        val text = editableText
        if (at > 0 && text[at - 1] != '\n') text.insert(at, "\n")
        // The cursor is read again here instead of reusing at, because a newline may just have
        // been inserted before it.
        val start = selectionStart.coerceAtLeast(0)
        text.insert(start, placeholder)
        text.insert(start + placeholder.length, "\n")
        setSelection(start + placeholder.length + 1)
        done(span)
    }

    /** The content as blocks: each line a paragraph with its styles, each image its own block. */
    val content: List<RichEditorBlock>
        get() {
            val blocks = ArrayList<RichEditorBlock>()
            val text = editableText
            var lineStart = 0
            // The <= lets the text after the last newline (or an empty text) be visited. Empty
            // lines produce no block.
            while (lineStart <= text.length) {
                var lineEnd = text.indexOf('\n', lineStart)
                if (lineEnd < 0) lineEnd = text.length
                // Any image span on a line makes the whole line a single image block, and other
                // text on that line is not kept.
                val image = text.getSpans(lineStart, lineEnd, BlockImageSpan::class.java).firstOrNull()
                if (image != null) {
                    blocks.add(RichEditorBlock().apply {
                        blockType = "image"
                        blockImageSpanObtainObject = image.blockImageSpanVm.obtainObject
                    })
                } else if (lineEnd > lineStart) {
                    blocks.add(paragraph(lineStart, lineEnd))
                }
                lineStart = lineEnd + 1
            }
            return blocks
        }

    /**
     * Appends a paragraph (a new line when the editor is not empty) with its inline styles, as
     * [content] gives them: style and colour types over offset..offset+length of text.
     */
    fun appendParagraph(text: String, styles: List<RichEditorBlock.InlineStyleEntity>) {
        val editable = editableText
        // The text watcher styles the appended text with the current buttons and colour. Removing
        // those spans leaves only the given entries to decide the styling.
        if (editable.isNotEmpty()) editable.append("\n")
        val start = editable.length
        editable.append(text)
        val end = editable.length
        editable.getSpans(start, end, CharacterStyle::class.java).forEach { editable.removeSpan(it) }
        styles.forEach { entity ->
            val from = (start + entity.offset).coerceIn(start, end)
            val to = (from + entity.length).coerceIn(from, end)
            if (to <= from) return@forEach
            // A colour entry maps back to a span by its index in foregroundColorRichTypes. The
            // round trip with paragraph therefore relies on that list's order matching the
            // positions handled in colorSpan.
            val colorPos = RichTextConstant.foregroundColorRichTypes.indexOf(entity.inlineType)
            val span = if (colorPos >= 0) colorSpan(colorPos) else styleSpan(entity.inlineType) ?: return@forEach
            editable.setSpan(span, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun clearContent() {
        editableText.clear()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL) listener?.handleDeleteKey()
        return super.onKeyDown(keyCode, event)
    }

    private fun paragraph(start: Int, end: Int): RichEditorBlock {
        val text = editableText
        val entities = ArrayList<RichEditorBlock.InlineStyleEntity>()
        for (span in text.getSpans(start, end, CharacterStyle::class.java)) {
            // Style types win over colour types for the same span. Other CharacterStyle spans are
            // skipped.
            val type = styleTypeOf(span) ?: colorTypeOf(span) ?: continue
            // Spans are clipped to the line, and offsets are relative to the line start. For a
            // line at 5..12 with a bold span at 3..8, the entry gets offset 0 and length 3.
            val from = maxOf(start, text.getSpanStart(span))
            val to = minOf(end, text.getSpanEnd(span))
            if (to <= from) continue
            entities.add(RichEditorBlock.InlineStyleEntity().apply {
                inlineType = type
                offset = from - start
                length = to - from
            })
        }
        return RichEditorBlock().apply {
            blockType = "block_normal_text"
            this.text = text.substring(start, end)
            inlineStyleEntityList = entities.sortedBy { it.offset }
        }
    }

    /** Gives the inserted range the lit styles and the chosen colour. */
    private fun applyCurrentStyles(text: Spannable, start: Int, end: Int) {
        // An inserted image placeholder is left unstyled, so it gets neither style nor colour
        // spans.
        if (text.getSpans(start, end, BlockImageSpan::class.java).isNotEmpty()) return
        styleBtnVmList.values.filter { it.isLight }.forEach { vm ->
            styleSpan(vm.type)?.let { text.setSpan(it, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        // Every insertion receives a colour span, black (position 0) unless another colour was
        // chosen, so paragraph reports a colour entry even for default text.
        text.setSpan(colorSpan(currentColorPos), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Toggles the style buttons. */
    inner class RichUtils {
        /** Lights or darkens the style of type; the selected text takes or loses it. */
        fun toggleStyleFromClickBtn(type: String) {
            val vm = styleBtnVmList[type] ?: return
            vm.isLight = !vm.isLight
            vm.refreshIcon()
            val text = editableText
            // Without a selection the toggle affects only future typing. When turning a style off,
            // every overlapping span of that type is removed.
            if (selectionStart < selectionEnd) {
                if (vm.isLight) {
                    styleSpan(type)?.let { text.setSpan(it, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                } else {
                    text.getSpans(selectionStart, selectionEnd, CharacterStyle::class.java)
                        .filter { styleTypeOf(it) == type }
                        .forEach { text.removeSpan(it) }
                }
            }
            listener?.richTypeChangeSingle(vm)
        }
    }

    companion object {
        /** The text an image block stands on. */
        const val IMAGE_PLACEHOLDER = "[image]"

        /**
         * Indexed by the same positions that colorSpan uses: 0 black, 1 blue, 2 red, 3 gray.
         */
        private val COLORS = intArrayOf(Color.parseColor("#333333"), Color.parseColor("#1A98FF"), Color.parseColor("#FF3535"), Color.parseColor("#999999"))

        private fun styleSpan(type: String?): CharacterStyle? = when (type) {
            RichTextConstant.BOLD -> BoldStyleSpan()
            RichTextConstant.ITALIC -> ItalicStyleSpan()
            RichTextConstant.STRIKE_THROUGH -> StrikethroughSpan()
            else -> null
        }

        /**
         * Position 0 and any position outside 1..3 fall back to the black span.
         */
        private fun colorSpan(position: Int): CharacterStyle = when (position) {
            1 -> CustomForegroundColorBlueSpan(COLORS[1])
            2 -> CustomForegroundColorRedSpan(COLORS[2])
            3 -> CustomForegroundColorGraySpan(COLORS[3])
            else -> CustomForegroundColorBlackSpan(COLORS[0])
        }

        private fun styleTypeOf(span: Any): String? = when (span) {
            is BoldStyleSpan -> RichTextConstant.BOLD
            is ItalicStyleSpan -> RichTextConstant.ITALIC
            is StrikethroughSpan -> RichTextConstant.STRIKE_THROUGH
            else -> null
        }

        private fun colorTypeOf(span: Any): String? = when (span) {
            is CustomForegroundColorBlackSpan -> RichTextConstant.FOREGROUND_COLOR_BLACK
            is CustomForegroundColorBlueSpan -> RichTextConstant.FOREGROUND_COLOR_BLUE
            is CustomForegroundColorRedSpan -> RichTextConstant.FOREGROUND_COLOR_RED
            is CustomForegroundColorGraySpan -> RichTextConstant.FOREGROUND_COLOR_GRAY
            else -> null
        }
    }
}
