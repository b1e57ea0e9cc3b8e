package com.selnotro.atwork.modules.discussion.route

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction

/**
 * Opens the group member picker from the fragment with the action that actionProvider gives;
 * result gets the picked contacts, or null when the picker was left without confirming. A picker
 * still open from before the fragment was re-created (rotation, process restore) gets result as
 * its callback instead, and no second picker opens.
 */
fun routeDiscussionMemberSelect(
    fragment: Fragment,
    actionProvider: () -> DiscussionMemberSelectControlAction,
    result: (List<ShowListItem>?) -> Unit
) {
    val restored = fragment.childFragmentManager.findFragmentByTag(DiscussionMemberSelectResultFragment.TAG) as? DiscussionMemberSelectResultFragment
    if (restored != null && restored.onResult == null) {
        restored.onResult = result
        return
    }
    val holder = DiscussionMemberSelectResultFragment()
    holder.action = actionProvider()
    holder.onResult = result
    fragment.childFragmentManager.beginTransaction().add(holder, DiscussionMemberSelectResultFragment.TAG).commitNow()
}

/** The same, from the fragment that opens the picker. */
@JvmName("routeDiscussionMemberSelectFrom")
fun Fragment.routeDiscussionMemberSelect(
    actionProvider: () -> DiscussionMemberSelectControlAction,
    result: (List<ShowListItem>?) -> Unit
) = routeDiscussionMemberSelect(this, actionProvider, result)

/** A fragment without a view that starts the picker and hands its result back, then leaves. */
class DiscussionMemberSelectResultFragment : Fragment() {

    var action: DiscussionMemberSelectControlAction? = null
    var onResult: ((List<ShowListItem>?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val controlAction = action
        if (savedInstanceState == null && controlAction != null) {
            SelectedContactList.clear()
            @Suppress("DEPRECATION")
            startActivityForResult(DiscussionMemberSelectActivity.getIntent(requireContext(), controlAction), REQUEST_SELECT)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SELECT) return
        val picked = if (resultCode == Activity.RESULT_OK) ArrayList(SelectedContactList.getContactList()) else null
        onResult?.invoke(picked)
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "discussion_member_select"
        private const val REQUEST_SELECT = 0x3A01
    }
}
