/*
 * A vertical header that fills the width. It inflates its layout into itself and exposes four
 * views that the owning screen fills. Its own only behaviour is the load-more click, which widens
 * the recent list.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.ui.common.CommonDocsAdapter

/**
 * The top of the recent and favourite tab: the recently used documents (a few rows, "more" shows
 * them all) and the favourites' title above the favourite rows.
 */
class RecentAndFavoriteHeader(context: Context) : LinearLayout(context) {

    val viewRecentUse: View
    val rvRecentUse: RecyclerView
    val tvLoadMore: TextView
    val tvFavorite: TextView

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflating with attachToRoot true makes the layout's views children of this header. It
        // must run before the findViewById calls below, or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.view_doc_recent_and_favorite_header, this, true)
        viewRecentUse = findViewById(R.id.ll_recent_use)
        rvRecentUse = findViewById(R.id.rv_recent_use)
        rvRecentUse.layoutManager = LinearLayoutManager(context)
        tvLoadMore = findViewById(R.id.tv_load_more)
        tvFavorite = findViewById(R.id.tv_favorite)
        // The adapter is updated only when it is a CommonDocsAdapter. The link is hidden either
        // way, so it works once per header.
        tvLoadMore.setOnClickListener {
            (rvRecentUse.adapter as? CommonDocsAdapter)?.let { adapter ->
                adapter.defItemCount = -1
                adapter.notifyDataSetChanged()
            }
            tvLoadMore.visibility = View.GONE
        }
    }
}
