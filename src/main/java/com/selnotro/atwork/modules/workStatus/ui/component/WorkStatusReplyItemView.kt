/*
 * A work-status reply row that works in two modes: a normal reply with a selection tick, or the
 * custom-reply entry. refreshUI and refreshCustomReplyUI each set the text colour, the text, the
 * tick and the divider. So one instance can be switched between the two modes in either order
 * without keeping stale state.
 */
package com.selnotro.atwork.modules.workStatus.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.selnotro.atwork.R.string
import com.selnotro.atwork.databinding.ItemViewWorkStatusReplyBinding
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply

class WorkStatusReplyItemView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * The layout is inflated with this view as its parent, so its contents are attached directly
     * to this ConstraintLayout.
     */
    private var binding: ItemViewWorkStatusReplyBinding = ItemViewWorkStatusReplyBinding.inflate(
        LayoutInflater.from(context), this
    )

    init {
        // The row fills the width of its parent and is as tall as its content.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The divider is set back to VISIBLE here because refreshCustomReplyUI hides both the divider
     * and the tick.
     */
    fun refreshUI(reply: DisplayWorkStatusReply) {
        binding.tvWorkStatusReply.setTextColor(color.skin_primary_text.toSkinColor(context))
        binding.tvWorkStatusReply.text = reply.getTitle(context)

        if (reply.selected) {
            binding.ivTick.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the tick's space in the layout, unlike GONE, so selected and
            // unselected rows lay out the same way.
            binding.ivTick.visibility = View.INVISIBLE
        }

        binding.vDivider.visibility = View.VISIBLE
    }

    /**
     * Both the tick and the divider are removed from the layout, and the text uses the secondary
     * skin colour.
     */
    fun refreshCustomReplyUI() {
        binding.tvWorkStatusReply.setTextColor(color.skin_secondary.toSkinColor(context))
        binding.tvWorkStatusReply.setText(string.custom_reply_content)
        binding.vDivider.visibility = View.GONE
        binding.ivTick.visibility = View.GONE
    }
}
