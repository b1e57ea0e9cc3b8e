package com.selnotro.atwork.modules.task.util

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import java.util.Date

/**
 * Shows a task's expiry time in [textView] (as [getExpireTime] words it); a time already past is
 * shown in red, a time to come in the view's own text colour.
 */
fun showExpireTimeView(context: Context, textView: TextView, expire: Date) {
    textView.text = getExpireTime(context, expire)
    textView.visibility = View.VISIBLE
    if (expire.time < System.currentTimeMillis()) {
        // the view's own colour is kept under the tag, to be given back once the time is not past
        if (null == textView.getTag(R.id.tv_expire)) textView.setTag(R.id.tv_expire, textView.currentTextColor)
        textView.setTextColor(ContextCompat.getColor(context, R.color.red))
    } else {
        (textView.getTag(R.id.tv_expire) as? Int)?.let { textView.setTextColor(it) }
    }
}
