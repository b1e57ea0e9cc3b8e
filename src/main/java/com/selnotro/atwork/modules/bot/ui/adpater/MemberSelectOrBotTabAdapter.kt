/*
 * Serves a fixed list of page fragments and titles to a ViewPager, matched by position. Under
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages "members" and "bots" of the member-or-bot picker, with their tab titles. */
class MemberSelectOrBotTabAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A position with no title gets an empty title instead of an index error.
     */
    override fun getPageTitle(position: Int): CharSequence = titles.getOrElse(position) { "" }
}
