package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.w6s.model.favorite.Favorite
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One row of the favourites list: a select box, what was saved, and who sent it and when. */
open class FavoriteBaseItemView(context: Context) : LinearLayout(context) {

    private val checkBox = CheckBox(context).apply { isClickable = false; isFocusable = false }
    protected val contentView = TextView(context)
    private val sourceView: View = LayoutInflater.from(context).inflate(R.layout.view_favorite_source, null)
    private var longClickListener: FavoritesAdapter.OnFavoriteListItemLongClickListener? = null
    private var favorite: Favorite? = null

    init {
        orientation = HORIZONTAL
        addView(checkBox)
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(contentView)
            addView(sourceView)
        })
        setOnLongClickListener {
            longClickListener?.onLongClick(favorite)
            longClickListener != null
        }
    }

    fun setOnFavoriteListItemLongClickListener(listener: FavoritesAdapter.OnFavoriteListItemLongClickListener?) {
        longClickListener = listener
    }

    open fun setFavorite(context: Context, favorite: Favorite) {
        this.favorite = favorite
        val message = favorite.dataMessage
        contentView.text = message?.searchAbleString ?: favorite.type
        sourceView.findViewById<TextView>(R.id.favorite_date).text =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(favorite.createTime))
        sourceView.findViewById<TextView>(R.id.favorite_srouce).text = message?.mMyName ?: message?.from ?: ""
        sourceView.findViewById<View>(R.id.favorite_tag_icon).visibility = if (favorite.tags.isEmpty()) View.GONE else View.VISIBLE
    }

    fun showSelect(show: Boolean) {
        checkBox.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }
}
