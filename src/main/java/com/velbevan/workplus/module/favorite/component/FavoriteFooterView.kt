package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.text.format.Formatter
import android.widget.TextView
import com.selnotro.atwork.R

/** Below the favourites list: the space they take and the space left. */
class FavoriteFooterView(context: Context?) : TextView(context) {

    fun setFooterText(cost: Long, left: Long) {
        text = context.getString(R.string.favorite_usage, Formatter.formatFileSize(context, cost), Formatter.formatFileSize(context, left))
    }
}
