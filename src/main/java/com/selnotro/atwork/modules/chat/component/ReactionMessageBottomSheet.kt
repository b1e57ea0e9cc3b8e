/*
 * Shows who reacted to a message in a bottom sheet that opens fully expanded, with one tab per
 * reaction sticker over a pager of per-sticker lists. The caller passes in the reactions and the
 * tapped emoji through setMessageClients before the view exists. onViewCreated then expands the
 * sheet, builds the pager and its tabs, and wires the close button. Each tab uses a custom view
 * from the adapter. The selected and unselected looks are applied by hand at start, then kept up
 * by a tab listener.
 */
package com.selnotro.atwork.modules.chat.component

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.DialogReactionMessageSheetBottomBinding
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessage
import com.selnotro.atwork.modules.chat.adapter.ReactionMessageListPagerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.w6s.ctxApp
import java.util.concurrent.CopyOnWriteArrayList

class ReactionMessageBottomSheet : BottomSheetDialogFragment(R.layout.dialog_reaction_message_sheet_bottom) {

    val binding: DialogReactionMessageSheetBottomBinding by binding(
        DialogReactionMessageSheetBottomBinding::bind
    )

    private var reactionMessageListPagerAdapter: ReactionMessageListPagerAdapter? = null

    /**
     * Holds the caller's list by reference, not a copy. It stays empty unless setMessageClients
     * runs first.
     */
    private var reactionReactions: CopyOnWriteArrayList<ReactionMessage> = CopyOnWriteArrayList()
    private var currentEmoji = ""

    /**
     * Must be called before onViewCreated, because initAdapter reads both fields only once there.
     */
    fun setMessageClients(reactionReactions: CopyOnWriteArrayList<ReactionMessage>, currentEmoji: String) {
        this.reactionReactions = reactionReactions
        this.currentEmoji = currentEmoji
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        registerListener()
    }

    private fun initView() {
        binding.tlSticker.setSelectedTabIndicatorColor(Color.TRANSPARENT)

        // The behavior sits on the sheet's parent view. Skipping the collapsed state and setting
        // STATE_EXPANDED opens the sheet at full height.
        val bottomSheetBehavior = BottomSheetBehavior.from(view?.parent as View)
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun initAdapter() {
        // The loop never breaks, so the last entry whose sticker equals currentEmoji picks the
        // start page. With no match it stays 0.
        var currentIndex = 0
        for ((index, message) in reactionReactions.withIndex()) {
            if (message.sticker == currentEmoji) {
                currentIndex = index
            }
        }
        // Entries whose sticker is "IconMorePopup" get no page and no tab.
        reactionMessageListPagerAdapter = ReactionMessageListPagerAdapter(requireContext(), reactionReactions.filter { it.sticker != "IconMorePopup" })
        binding.rvUserItem.apply {
            adapter = reactionMessageListPagerAdapter
            offscreenPageLimit = 4
        }
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be set after
        // it or they would be lost. Setting currentItem afterwards also moves the tab selection.
        binding.tlSticker.setupWithViewPager(binding.rvUserItem)
        binding.rvUserItem.currentItem = currentIndex
        // The range includes tabCount. There getTabAt returns null, and the safe-call assignment
        // skips getTabView entirely.
        for (num in 0..binding.tlSticker.tabCount) {
            val selectTitle = binding.tlSticker.getTabAt(num)
            selectTitle?.customView = reactionMessageListPagerAdapter!!.getTabView(requireContext(), num)
            if (num == currentIndex) {
                selectTitle?.let { tab -> tabSelected(tab) }
            } else {
                selectTitle?.let { tab -> tabUnSelect(tab) }
            }
        }

        // The listener is added only after the initial styling. Its null checks skip tabs without
        // a custom view.
        binding.tlSticker.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    tabSelected(tab)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    tabUnSelect(tab)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

    }

    private fun registerListener() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Both styling helpers assume a custom view holding tvMemberCount and vRoot, and throw if the
     * tab has none.
     */
    private fun tabSelected(tab: TabLayout.Tab) {
        tab.customView!!.findViewById<TextView>(com.velbevan.workplus.ui.component.R.id.tvMemberCount).setTextColor(getTabSelectTextColor())
        tab.customView!!.findViewById<View>(R.id.vRoot).background = getTabSelectBg()
    }

    private fun tabUnSelect(tab: TabLayout.Tab) {
        tab.customView!!.findViewById<TextView>(com.velbevan.workplus.ui.component.R.id.tvMemberCount).setTextColor(getTabUnselectTextColor())
        tab.customView!!.findViewById<View>(R.id.vRoot).background = getTabUnselectBg()
    }

    private fun getTabSelectTextColor() = ContextCompat.getColor(ctxApp, com.velbevan.workplus.resources.R.color.white)

    private fun getTabUnselectTextColor() = ContextCompat.getColor(ctxApp, com.velbevan.workplus.resources.R.color.skin_color_666B71)

    private fun getTabSelectBg() = ContextCompat.getDrawable(ctxApp, R.drawable.skin_shape_reaction_message_tab_selected)

    private fun getTabUnselectBg() = ContextCompat.getDrawable(ctxApp, R.drawable.skin_shape_reaction_message_tab_unselect)
}
