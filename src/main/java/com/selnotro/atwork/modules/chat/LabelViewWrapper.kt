package com.selnotro.atwork.modules.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The label views of a session or chat header: the work-status group (container, icon, border,
 * text) and the type label (its parent and its text). Destructured in that order by the UI helpers.
 */
data class LabelViewWrapper(
    val vWorkStatusContainer: View,
    val vWorkStatusImg: ImageView,
    val vWorkStatusBorder: View,
    val vWorkStatusText: TextView,
    val parentLabel: View,
    val tvLabel: TextView
)
