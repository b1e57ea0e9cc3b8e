package com.selnotro.atwork.modules.conversationTab.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.prirator.api.request.DocItemParams
import com.prirator.model.Doc
import com.prirator.model.DocShower

/**
 * A document row of the tab picker list: the document's name. docItemParams tells the list the
 * row belongs to (e.g. recent use).
 */
class ConversationTabDocItemView(context: Context, attrs: AttributeSet?, val docItemParams: DocItemParams) :
    LinearLayout(context, attrs) {

    private val tvName = TextView(context)

    var doc: DocShower? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(tvName, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the document; the tab picker shows no check box, so the check and choose-mode flags only mark the row. */
    fun setDocData(doc: DocShower, isInChecked: Boolean, isInChooseMode: Boolean) {
        this.doc = doc
        tvName.text = (doc as? Doc)?.docDisplayName.orEmpty()
        isSelected = isInChooseMode && isInChecked
    }
}
