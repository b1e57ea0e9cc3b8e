/*
 * Handles taps in the bing detail popup menu. It looks up the tapped position in
 * getBingDetailPopupData and runs the matching action on the fragment: edit, delete, open the urge
 * screen, or recall through the view model.
 */
package com.selnotro.atwork.modules.bing.fragment

import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.modules.bing.activity.BingUrgeActivity
import com.selnotro.atwork.modules.bing.util.getBingDetailPopupData
import com.selnotro.atwork.modules.main.model.MainFabPopUpItem

internal class BingDetailPopItemClickListener(private val fragment: BingDetailFragmentV2)
    : W6sPopUpView.PopItemOnClickListener {

    override fun click(title: String, pos: Int) {
        // Ignores taps once the fragment is detached, because the branches below call
        // requireActivity.
        if (fragment.activity == null) {
            return
        }

        // pos must index the same list the menu was built from; if the order differs, the wrong
        // action runs.
        val mMainFabAction = getBingDetailPopupData()[pos].mMainFabAction

        if (mMainFabAction == MainFabPopUpItem.MainFabAction.BING_EDIT) {
            fragment.editBing()
            return
        }

        if (mMainFabAction == MainFabPopUpItem.MainFabAction.BING_DELETE) {
            fragment.deleteBing()
            return
        }

        if (mMainFabAction == MainFabPopUpItem.MainFabAction.BING_URGE) {
            BingUrgeActivity.startActivity(fragment.requireActivity(), fragment.bing?.bingId ?: "")
            return
        }

        if (mMainFabAction == MainFabPopUpItem.MainFabAction.BING_RECALL) {
            fragment.bingDetailVM.recallBing(fragment.requireActivity(), fragment.bing?.bingId)
            return
        }
    }

}
