package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** How many tasks a group of the task list holds; hidden at 0. */
class TaskNumTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setNum(num: Int) {
        text = if (num > 99) "99+" else num.toString()
        visibility = if (num > 0) VISIBLE else GONE
    }
}
