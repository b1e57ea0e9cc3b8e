/*
 * A vertical screen for one Favorite taken from the fragment arguments. It shows the favourite's
 * row view, then whatever a subclass adds through addContent, then its tags joined by two spaces.
 * Back closes the host activity.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewBuild
import com.w6s.model.favorite.Favorite

/** One favourite in full: what was saved, who sent it and when, and its tags. */
open class FavoriteDetailFragment : BackHandledFragment() {

    /**
     * Read on first use; the !! throws if the fragment was created without the "ARGUMENT_FAVORITE"
     * argument.
     */
    protected val favorite: Favorite by lazy { requireArguments().getParcelable<Favorite>("ARGUMENT_FAVORITE")!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(FavoriteItemViewBuild.getInstance().getItemView(context, favorite))
            addContent(this)
            addView(TextView(context).apply { text = favorite.tags.joinToString("  ") })
        }

    /** Adds what only this kind of favourite shows. */
    protected open fun addContent(layout: LinearLayout) {}

    override fun findViews(view: View?) {}

    /**
     * Returning true marks the back press as handled once the activity is finishing.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }
}
