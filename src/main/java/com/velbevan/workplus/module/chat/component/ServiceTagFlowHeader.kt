/*
 * Builds a header that shows message tags as a flow of "#name" chips through FastFlowAdapter, with
 * an expand/collapse toggle. Selection is stored in each MessageTags' isChecked flag, inside the
 * list passed to updateServiceTagList. A click toggles the clicked tag and unchecks all others,
 * redraws the chips, then reports the tag to the optional listener.
 */
package com.velbevan.workplus.module.chat.component

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.resources.R as ResourcesR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.flowlayout.FastFlowAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.HeaderServiceTagFlowBinding
import com.w6s.ctxApp
import com.w6s.model.MessageTags

class ServiceTagFlowHeader(val ctx: Context, val listener: OnMessageTagClickListener?) : LinearLayout(ctx) {

    private var tagAdapater: FastFlowAdapter<MessageTags>? = null

    val binding: HeaderServiceTagFlowBinding = inflate(HeaderServiceTagFlowBinding::inflate)

    fun updateServiceTagList(messageTagList: ArrayList<MessageTags>) {
        // A new adapter is built on each call and attached to the flow layout at the end.
        tagAdapater = FastFlowAdapter(
            R.layout.view_message_tag_item2,
            messageTagList,
            { view, messageTags, position ->
                view.findViewById<TextView>(R.id.tvTagName).apply {
                    text = "#${messageTags.getShowName(ctx)}"
                    refreshTagBg(this, messageTags.isChecked)
                }

            }, { view, messageTag, position ->
                // only one tag can be checked at a time
                messageTagList.forEach {
                    // Clicking the checked tag unchecks it. For example, with A checked, clicking
                    // B gives A false and B true; clicking B again leaves no tag checked.
                    if (it.tagId == messageTag.tagId) {
                        it.isChecked = !it.isChecked
                    } else {
                        it.isChecked  =false
                    }
                }
                // The chips are redrawn with the new checked state before the listener reacts to
                // the click.
                tagAdapater?.notifyDataSetChanged()
                listener?.clickMessageTag(messageTag)

            }, R.layout.view_message_tag_expand
        ) { expand, isExpand ->
            expand.findViewById<ImageView>(R.id.ivExpand).apply {
                // Shows the collapse icon while expanded and the expand icon while collapsed.
                setImageResource(if (isExpand) R.mipmap.icon_service_tag_collapse else R.mipmap.icon_service_tag_expand)

            }
            false
        }

        binding.tfServiceTagFlow.adapter = tagAdapater

    }

    /**
     * A checked chip gets the tag background and white text; an unchecked chip gets no background
     * and the skin colour, both resolved through ctxApp rather than ctx.
     */
    private fun refreshTagBg(view: TextView, isCheck: Boolean) {
        view.background = if (isCheck) {
            ContextCompat.getDrawable(ctxApp, R.drawable.bg_service_msg_tag)
        } else {
            null
        }
        view.setTextColor(ContextCompat.getColor(ctxApp, if (isCheck) {
            ResourcesR.color.white
        } else {
            SkinR.color.skin_color_1b3c74
        }))
    }

    /**
     * Receives only the clicked tag, so the receiver tracks its own selection; the pager view
     * compares tagIds against its current tag.
     */
    interface OnMessageTagClickListener {
        fun clickMessageTag(messageTag: MessageTags)
    }
}
