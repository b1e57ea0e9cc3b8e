/*
 * Draws a text view that, once its laid-out text reaches maxLines, replaces its own text with a
 * prefix cut at the end of the last allowed line before the normal drawing runs. The check happens
 * in onDraw, so it uses the layout already measured for the current text, and the new text then
 * goes through layout again. A builder kept between draws holds the cut text. A volatile flag, set
 * through setEnableEllipsizeWorkaround, turns the rewrite off.
 */
package com.selnotro.atwork.modules.chat.component.textview

import android.content.Context
import android.graphics.Canvas
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class EllipsizeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {}

    /**
     * Kept between draws and cleared before each cut rather than created anew.
     */
    private var spannableStringBuilder: SpannableStringBuilder? = null

    @Volatile
    private var enableEllipsizeWorkaround: Boolean = true

    fun setEnableEllipsizeWorkaround(enableEllipsizeWorkaround: Boolean) {
        this.enableEllipsizeWorkaround = enableEllipsizeWorkaround
    }

    override fun onDraw(canvas: Canvas) {
        // 超出 maxLines 时手动截断文本, 无换行则以 "..." 结尾
        if (enableEllipsizeWorkaround) {
            val layout = this.layout
            if (layout.lineCount >= maxLines) {
                var ellipsizeIndex: Int
                val content = this.text
                // Offset just past the last visible character of line maxLines - 1, the last line
                // allowed; with maxLines 2 and 40 characters per line this would be 80.
                ellipsizeIndex = layout.getLineVisibleEnd(maxLines - 1)
                // Needs three characters to replace and only acts when text runs past that line;
                // after a cut the text's length equals ellipsizeIndex, so the next draw leaves it
                // unchanged.
                if (ellipsizeIndex >= 3 && content.length > ellipsizeIndex) {
                    var sp = spannableStringBuilder
                    if (sp == null) {
                        sp = SpannableStringBuilder()
                        spannableStringBuilder = sp
                    } else {
                        sp.clear()
                    }

                    if (content is String) {
                        val subStr = content.substring(0, ellipsizeIndex)
                        if (subStr.contains("\n")) {
                            sp.append(content.subSequence(0, ellipsizeIndex))
                        } else {
                            // With ellipsizeIndex 20 this keeps characters 0 to 16 and adds "...",
                            // giving 20 characters, which still fit the measured lines.
                            sp.append(content.subSequence(0, ellipsizeIndex - 3)).append("...")
                        }
                    } else {
                        val subStr = content.toString().substring(0, ellipsizeIndex)
                        if (subStr.contains("\n")) {
                            sp.append(content.subSequence(0, ellipsizeIndex))
                        } else {
                            sp.append(content.subSequence(0, ellipsizeIndex - 3)).append("...")
                        }
                    }
                    text = sp
                }
            }
        }

        super.onDraw(canvas)
    }
}
