/*
 * Builds a two-page pager, members first and bots second, and routes the title bar's confirm
 * action to whichever page is shown. Fragments the child FragmentManager already holds are reused.
 * Only new fragments receive arguments: the control action for the member page and the bot list
 * for the bot page. submit() relies on this order, with index 0 as the member page and index 1 as
 * the bot page.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentDiscussionMemberSelectOrBotBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.ui.adpater.MemberSelectOrBotTabAdapter
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.fragment.DiscussionMemberSelectFragment
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Picks group members or bots, one tab each: "DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION" rules
 * the members page, "DATA_BOT_LIST" gives the bots. Confirm gives back what the shown page picked.
 */
class DiscussionMemberSelectOrBotFragment : BackHandledFragment(R.layout.fragment_discussion_member_select_or_bot) {

    private val binding by binding(FragmentDiscussionMemberSelectOrBotBinding::bind)

    private val fragmentList = ArrayList<Fragment>()

    private var currentIndex = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.vMemberSelectOrBotTitle.apply {
            titleBarCommonTitle.text = getString(R.string.select)
            titleBarCommonRightText.text = getString(R.string.confirm)
            titleBarCommonBack.visibility = View.VISIBLE
            titleBarCommonBack.setOnClickListener { finish() }
            titleBarCommonRightText.setOnClickListener { submit() }
        }

        // A missing control action falls back to a default one, and a missing bot list falls back
        // to an empty list.
        val action = arguments?.getParcelable<DiscussionMemberSelectControlAction>("DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION")
            ?: DiscussionMemberSelectControlAction()
        val bots = arguments?.getParcelableArrayList<Bot>("DATA_BOT_LIST") ?: arrayListOf()

        // A fragment reused from the child FragmentManager keeps its own arguments and state, so
        // the values read above apply only to newly created pages.
        fragmentList.add(childFragmentManager.fragments.filterIsInstance<DiscussionMemberSelectFragment>().firstOrNull() ?: DiscussionMemberSelectFragment().apply {
            arguments = Bundle().apply { putParcelable(DiscussionMemberSelectActivity.DATA_SELECT_CONTROL_ACTION, action) }
        })
        fragmentList.add(childFragmentManager.fragments.filterIsInstance<DiscussionSelectBotFragment>().firstOrNull() ?: DiscussionSelectBotFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList("DATA_BOT_LIST", bots) }
        })
        val titles = listOf(getString(R.string.discussion_member), getString(R.string.bot))
        // The adapter uses the child FragmentManager because the pages are children of this
        // fragment, and the tab layout takes its titles from getPageTitle.
        binding.vpMemberSelectOrBot.adapter = MemberSelectOrBotTabAdapter(childFragmentManager, fragmentList, titles)
        binding.tlMemberSelectOrBot.setupWithViewPager(binding.vpMemberSelectOrBot)
        binding.vpMemberSelectOrBot.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
            }
        })
    }

    /**
     * Chooses the page by the pager's current item; the casts hold only while fragmentList keeps
     * the member page first.
     */
    fun submit() {
        if (binding.vpMemberSelectOrBot.currentItem == 0) {
            (fragmentList[0] as DiscussionMemberSelectFragment).submit()
        } else {
            (fragmentList[1] as DiscussionSelectBotFragment).submit()
        }
    }
}
