/*
 * A single popup row that inflates its layout into itself, with a text label and a tick icon. Each
 * constructor calls findViews, so the lateinit views are set before use. The caller sets the text
 * with setContent and switches the row's look with select or unselect. These change only the
 * colours and the tick, not any stored state.
 */
package com.selnotro.atwork.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.resources.skin.R.mipmap
import com.velbevan.workplus.ui.iconfont.R.string
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage

class CommonPopSelectItemView : LinearLayout {

    lateinit var tvItemContent: TextView
    lateinit var ivTick: ImageView

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        // With this as root, inflate attaches the layout as children of this view and returns
        // this, so findViewById searches those children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_common_pop_select, this)
        tvItemContent = rootView.findViewById(R.id.tv_item_content)
        ivTick = rootView.findViewById(R.id.iv_tick)
    }

    fun setContent(content: String) {
        tvItemContent.text = content
    }

    fun select() {
        tvItemContent.setTextColor(ContextCompat.getColor(context, color.skin_primary))
        // The tick comes from an icon-font code with a mipmap resource alongside it, drawn at size
        // 16.
        ivTick.displayImage(
                DisplayInfo(
                        iconFontCode = string.w6s_skin_c_secondary_icf_common_tick,
                        iconFontRes = mipmap.w6s_skin_img_icon_tick_selected,
                        iconFontSize = 16f
                )
        )
        ivTick.visibility = View.VISIBLE
    }

    fun unselect() {
        tvItemContent.setTextColor(ContextCompat.getColor(context, color.skin_primary_text))
        // INVISIBLE rather than GONE keeps the tick's layout space, so the label does not shift
        // between states.
        ivTick.visibility = View.INVISIBLE
    }
}
