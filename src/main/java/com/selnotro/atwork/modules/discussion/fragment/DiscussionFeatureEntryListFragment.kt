/*
 * Builds a list of entry rows for a group from the discussion and the layout numbers in the
 * arguments. onViewCreated asks DiscussionTemplateManger for the legal entries of each layout,
 * merges them into one set, sorts them and adds one text row per entry. A tap on a row routes to
 * that entry, reports RESULT_OK to the host activity and finishes. A tap on the root outside the
 * list only finishes.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureEntryListActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.support.BackHandledFragment

/**
 * The group's entries for the given places (layouts), over the screen that opened it: a tap opens
 * the entry (an app, or a custom entry's url) and closes the list; a tap outside only closes it.
 */
class DiscussionFeatureEntryListFragment : BackHandledFragment(R.layout.fragment_discussion_feature_entry_list) {

    private lateinit var llEntries: LinearLayout

    override fun findViews(view: View) {
        llEntries = view.findViewById(R.id.ll_entries)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a group argument the screen closes at once and nothing is built.
        @Suppress("DEPRECATION")
        val discussion: Discussion = arguments?.getParcelable(Discussion::class.java.toString()) ?: run {
            finish()
            return
        }
        // A missing layout list becomes an empty one, which leaves the list with no rows.
        val layouts = arguments?.getIntegerArrayList(DiscussionFeatureEntryListActivity.DATA_LAYOUT).orEmpty()

        view.findViewById<View>(R.id.fl_root).setOnClickListener { finish() }
        // This empty listener makes the list consume its own taps, so a tap inside the list does
        // not reach fl_root and close the screen.
        llEntries.setOnClickListener { }

        // The LinkedHashSet drops an entry that comes back for more than one layout, judged by
        // ChatDetailFeature's equals.
        val entries = LinkedHashSet<ChatDetailFeature>()
        // Rows are built from whatever the callbacks have added by the time this loop ends.
        layouts.forEach { layout ->
            DiscussionTemplateManger.queryLegalDiscussionEntries(requireContext(), discussion, layout) { legal ->
                legal?.let { entries.addAll(it) }
            }
        }
        // sorted() requires ChatDetailFeature to be Comparable, and its natural order sets the row
        // order.
        entries.sorted().forEach { addEntryRow(it) }
    }

    private fun addEntryRow(feature: ChatDetailFeature) {
        val density = resources.displayMetrics.density
        val row = TextView(requireContext()).apply {
            // Sizes are in dp and converted to pixels. At density 3, the 52 dp minimum height is
            // 156 px and the 20 dp side padding is 60 px.
            minHeight = (52 * density).toInt()
            gravity = Gravity.CENTER_VERTICAL
            setPadding((20 * density).toInt(), 0, (20 * density).toInt(), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setOnClickListener {
                DiscussionTemplateManger.routeUrl(requireActivity(), feature)
                // RESULT_OK is set on the host activity so the screen that opened the list learns
                // that an entry was opened.
                requireActivity().setResult(Activity.RESULT_OK)
                finish()
            }
        }
        DiscussionUIHelper.refreshFeatureI18N(requireContext(), row, feature)
        llEntries.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
