/*
 * Hosts two tabs in a ViewPager, one for picking channel members and one for picking bots, under a
 * shared title bar. initData reads the channel id, member count and bot list from the arguments
 * and passes them down to the child fragments. Each child is taken from childFragmentManager when
 * one of that type is already attached, and is created otherwise. The confirm button calls submit
 * on the page that is showing. Selected activity results are forwarded to the tab last reported by
 * onPageSelected.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentDiscussionMemberSelectOrBotBinding
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.modules.bot.ui.adpater.MemberSelectOrBotTabAdapter
import com.selnotro.atwork.support.BackHandledFragment

class ChannelMemberSelectOrBotFragment :
    BackHandledFragment(R.layout.fragment_discussion_member_select_or_bot) {

    private lateinit var adapter: MemberSelectOrBotTabAdapter
    private val fragmentList = ArrayList<Fragment>()
    private var tabTitles = ArrayList<String>()
    private var channelId = ""

    /**
     * Updated only by onPageSelected and used only to route forwarded activity results; it starts
     * at 0, the member tab.
     */
    private var currentIndex = 0

    private var totalCount = 0

    /**
     * Stays null if the arguments carry no DATA_BOT_LIST; it is passed to the bot tab as it is.
     */
    private var botList: ArrayList<Bot>? = null

    private val binding by binding(FragmentDiscussionMemberSelectOrBotBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        registerListener()
        // registerListener runs before initData, so the page listener is in place before the
        // adapter is set.
        initData()
    }

    private fun initView() {
        binding.apply {
            vMemberSelectOrBotTitle.apply {
                titleBarCommonTitle.text = getString(R.string.select)
                titleBarCommonRightText.text = getString(R.string.confirm)
                titleBarCommonBack.visibility = View.VISIBLE
            }
        }
    }

    private fun registerListener() {
        binding.apply {
            vMemberSelectOrBotTitle.apply {
                titleBarCommonBack.setOnClickListener {
                    finish()
                }

                titleBarCommonRightText.setOnClickListener {
                    // The casts rely on initData adding the member fragment at index 0 and the bot
                    // fragment at index 1.
                    if (vpMemberSelectOrBot.currentItem == 0) {
                        (fragmentList[0] as ChannelMemberSelectFragment).submit()
                    } else {
                        (fragmentList[1] as DiscussionSelectBotFragment).submit()
                    }
                }
            }

            vpMemberSelectOrBot.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    currentIndex = position
                }

            })

        }
    }


    private fun initData() {
        tabTitles.add(ChannelUtil.getChannelName())
        tabTitles.add(getString(R.string.bot))
        arguments?.apply {
            botList = requireArguments().getParcelableArrayList("DATA_BOT_LIST")
            channelId = requireArguments().getString("CHANNEL_ID", "")
            totalCount = requireArguments().getInt("CHANNEL_MEMBER_COUNT", 0)
        }

        // A child of this type already attached to childFragmentManager is reused, which can
        // happen after recreation. Only a new instance gets arguments, with the channel id and
        // member count copied from this fragment's own arguments.
        fragmentList.add(childFragmentManager.fragments.filterIsInstance<ChannelMemberSelectFragment>().firstOrNull() ?: ChannelMemberSelectFragment().apply {
            arguments = Bundle().apply {
                putString("CHANNEL_ID", channelId)
                putInt("CHANNEL_MEMBER_COUNT", totalCount)
            }
        })
        fragmentList.add(childFragmentManager.fragments.filterIsInstance<DiscussionSelectBotFragment>().firstOrNull() ?: DiscussionSelectBotFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("DATA_BOT_LIST", botList)
            }
        })

        adapter = MemberSelectOrBotTabAdapter(childFragmentManager, fragmentList, tabTitles)
        binding.vpMemberSelectOrBot.adapter = adapter
        // Tab labels come from tabTitles in the same order, the channel name first and then the
        // bot label.
        binding.tlMemberSelectOrBot.setupWithViewPager(binding.vpMemberSelectOrBot)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // `&&` binds tighter than `||`, so the test reads as (1001 and RESULT_OK) or (257 and
        // RESULT_OK); any other result is not forwarded.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK || requestCode == 257 && resultCode == Activity.RESULT_OK) {
            fragmentList[currentIndex].onActivityResult(requestCode, resultCode, data)
        }
    }
}
