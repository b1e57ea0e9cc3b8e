package com.selnotro.atwork.modules.federation.component

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.modules.federation.event.switchFederation

/**
 * One federation in the cross-organisation chats pop-up: its name; a tap goes over to it and
 * closes the pop-up (through the dismiss handler).
 */
class FederationSwitchPopItemView(context: Context) : FrameLayout(context) {

    private val tvName = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        gravity = Gravity.CENTER_VERTICAL
        val density = resources.displayMetrics.density
        minHeight = (52 * density).toInt()
        setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
    }

    private var federation: Federation? = null
    private var dismissHandler: (() -> Unit)? = null

    init {
        addView(tvName, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener {
            val target = federation ?: return@setOnClickListener
            switchFederation(context, target)
            dismissHandler?.invoke()
        }
    }

    fun setDismissHandler(handler: () -> Unit) {
        dismissHandler = handler
    }

    fun refresh(federation: Federation) {
        this.federation = federation
        refresh()
    }

    /** Shows the federation again (after messages changed). */
    fun refresh() {
        tvName.text = federation?.showName
    }
}
