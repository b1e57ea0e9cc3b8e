package com.velbevan.meet.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.EditText
import android.widget.LinearLayout
import com.selnotro.meet.api.IMeetListener

/** The subject input of the meeting start screen; its hint is the default subject. */
class MeetVoipGroupTitleView(context: Context) : LinearLayout(context) {

    val etMeetTitle: EditText = EditText(context).apply { setSingleLine(true) }

    init {
        orientation = VERTICAL
        addView(etMeetTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setHintText(hint: String) {
        etMeetTitle.hint = hint
    }

    /** [listener] hears true each time the input is touched (the keyboard is about to show). */
    @SuppressLint("ClickableViewAccessibility")
    fun setEditTouchListener(listener: IMeetListener<Boolean>) {
        etMeetTitle.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) listener.onResult(true)
            false
        }
    }
}
