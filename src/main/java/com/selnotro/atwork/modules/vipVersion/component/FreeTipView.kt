/*
 * Shows a tip line whose text comes from a format resource filled with two values. The first
 * occurrence of a highlight phrase in that text becomes a colored link that opens the VIP version
 * tip dialog through the supplied fragment manager. The init block sets the text before calling
 * highlightKey, and that order matters because highlightKey reads the text back from the TextView.
 */
package com.selnotro.atwork.modules.vipVersion.component

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewFreeTipBinding
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.VipVersionHelper

class FreeTipView constructor(context: Context, var fragmentManager: FragmentManager) : LinearLayout(context) {
    private val binding = inflate(ViewFreeTipBinding::inflate)

    init {
        binding.tvContent.text = String.format(context.getString(R.string.vip_free_tip), "30", "30")
        highlightKey(binding.tvContent,context.getString(R.string.vip_free_tip_highlight))
    }

    /**
     * Only the first match of hightText is styled. If the content is empty or the phrase is not
     * found, the text stays plain. For example, the content "Try it now" with hightText "now"
     * gives index 7 and end 10, so the span covers exactly "now".
     */
    private fun highlightKey(textView: TextView, hightText: String) {
        @ColorInt val color = context.resources.getColor(com.velbevan.workplus.resources.skin.R.color.skin_secondary)
        val content = textView.text.toString()
        if (StringUtils.isEmpty(content)) {
            return
        }
        val index = content.indexOf(hightText)
        if (index == -1) {
            return
        }
        val end = index + hightText.length
        val spannableString = SpannableString(content)
        spannableString.setSpan(ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without this movement method the TextView does not pass taps to the ClickableSpan, and
        // onClick would never run.
        textView.movementMethod = LinkMovementMethod.getInstance()
        spannableString.setSpan(object : ClickableSpan() {
            // The default ClickableSpan drawing applies the link color and an underline. This
            // override draws the phrase in the skin color with no underline, matching the
            // ForegroundColorSpan set above.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(com.velbevan.workplus.resources.skin.R.color.skin_secondary)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                VipVersionHelper.showVipVersionTipDialog(fragmentManager,true)
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

    fun refreshView(){

    }
}
