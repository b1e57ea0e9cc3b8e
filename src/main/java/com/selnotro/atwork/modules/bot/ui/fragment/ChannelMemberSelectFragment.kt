/*
 * Shows a channel's members as a paged, searchable list in which several can be ticked, then hands
 * the ticked members back to the hosting activity as users. On view creation, initViews, initData
 * and registerListener run in that order. initData fetches the first page, and the scroll listener
 * fetches later pages by raising skip. Two lists are kept: sourceChannelMemberList holds every
 * record loaded so far, while channelMemberList is the subset that matches the search text and is
 * what the adapter shows. submit turns the ticked entries of the shown list into User objects and
 * stores them in SelectedContactList before setting RESULT_OK.
 */
package com.selnotro.atwork.modules.bot.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.databinding.FragmentChannelMemberListBinding
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.channel.adapter.ChannelMemberCommonListRvAdapter
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.support.BackHandledFragment

class ChannelMemberSelectFragment : BackHandledFragment(R.layout.fragment_channel_member_list) {

    /**
     * Built in initData, so it must not be touched before onViewCreated has run.
     */
    private lateinit var adapter: ChannelMemberCommonListRvAdapter

    private var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Offset passed to queryRemoteChannelMembers; it starts at 0 and grows by 20 for each further
     * page.
     */
    private var skip = 0
    /**
     * Member count read from the arguments; paging stops once the shown list is at least this
     * long.
     */
    var totalCount = 0
        private set
    /**
     * Set before a page request and cleared in its callback, so one scroll burst cannot start
     * overlapping loads.
     */
    var isLoading = false
    /**
     * Passed to the adapter and changed in place, with a notify call after each change.
     */
    private var channelMemberList = arrayListOf<ChannelListMember>()
    private var sourceChannelMemberList = arrayListOf<ChannelListMember>()
    private var mChannelId: String = ""
    private val mSelectedContactList = arrayListOf<User>()
    /**
     * Passed to the adapter unchanged.
     */
    private var type = "AT"

    private val binding by binding(FragmentChannelMemberListBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
        registerListener()
    }

    private fun initViews() {
        binding.apply {
            titleBar.apply {
                titleBarCommonTitle.apply {
                    text = getString(R.string.select_contact_title)
                    visibility = View.VISIBLE
                }
                titleBarCommonRightText.text = getString(R.string.confirm)
                // The whole title bar is hidden. When this fragment sits inside
                // ChannelMemberSelectOrBotFragment, that host's confirm button calls submit.
                root.visibility = View.GONE
            }
        }
    }


    private fun initData() {
        progressDialogHelper = ProgressDialogHelper(mActivity)
        // The `!!` throws if the fragment was created without arguments or without CHANNEL_ID.
        mChannelId = arguments?.getString("CHANNEL_ID")!!
        totalCount = arguments?.getInt("CHANNEL_MEMBER_COUNT", 0)!!

        adapter = ChannelMemberCommonListRvAdapter(channelMemberList, type)
        adapter.setSelectMode(true)
        binding.rvMemberList.apply {
            layoutManager = LinearLayoutManager(this@ChannelMemberSelectFragment.context)
            adapter = this@ChannelMemberSelectFragment.adapter
        }
        binding.llSearch.visibility = View.VISIBLE
        loadChannelMemberList(false)
    }


    private fun registerListener() {
        binding.apply {
            titleBar.titleBarCommonBack.setOnClickListener {
                finish()
            }

            adapter.setOnItemClickListener { _, _, position ->
                channelMemberList[position].select = !channelMemberList[position].select
                adapter.notifyItemChanged(position)
            }

            etSearchContent.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    ivIconClear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                    if (s.isEmpty()) {
                        with(channelMemberList) {
                            clear()
                            addAll(sourceChannelMemberList)
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // The match is a case-sensitive substring test on the member name, run
                        // over every record loaded so far. Members on pages not yet fetched cannot
                        // match.
                        val orderList = sourceChannelMemberList.filter { it.name.contains(s.toString()) }
                        with(channelMemberList) {
                            clear()
                            addAll(orderList)
                        }
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}

            })

            ivIconClear.setOnClickListener {
                etSearchContent.setText("")
                channelMemberList.clear()
                channelMemberList.addAll(sourceChannelMemberList)
                adapter.notifyDataSetChanged()
            }

            // load the next page once the last item becomes visible
            rvMemberList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val itemCount = layoutManager.itemCount
                    val lastItemPos = layoutManager.findLastVisibleItemPosition()
                    // Example: with 20 items shown, seeing position 19 meets the test, so skip
                    // goes from 0 to 20 and the next page is requested.
                    if (!isLoading && itemCount > 0 && lastItemPos >= itemCount - 1) {
                        isLoading = true
                        if (this@ChannelMemberSelectFragment.totalCount > channelMemberList.size) {
                            skip += 20
                            loadChannelMemberList(true)
                        }
                    }
                }
            })
        }
    }

    private fun loadChannelMemberList(isLoadMore: Boolean) {
        binding.apply {
            // A full-screen spinner shows only on the first load; load-more requests show none.
            pbLoading.visibility = if (isLoadMore) View.GONE else View.VISIBLE
            val userId = LoginUserInfo.getInstance().getLoginUserId(mActivity)
            ChannelManager.queryRemoteChannelMembers(
                mActivity,
                mChannelId,
                "",
                skip
            ) { result ->
                binding.pbLoading.visibility = View.GONE
                binding.rvMemberList.visibility = View.VISIBLE
                // skip the current user when no longer a valid channel member
                result.records.filterNot { it.memberId.id == userId && !ChannelFuncHelper.isValidChannelUser(it.state) }.run {
                    val searchKey = binding.etSearchContent.text.toString()
                    // New records are checked against the current search text, so an active search
                    // shows only the matching ones, while the source list gets every record.
                    channelMemberList.addAll(if (searchKey.isEmpty()) this else filter { it.name.contains(searchKey) })
                    sourceChannelMemberList.addAll(this)
                }
                adapter.notifyDataSetChanged()
                isLoading = false
            }
        }
    }

    private fun buildAtContactList() {
        // Only ticked members of the shown list are taken, so ticked members hidden by the current
        // search text are left out.
        channelMemberList.filter { it.select }
            .forEach {
                val user = User().apply {
                    mUserId = it.memberId.id
                    mDomainId = it.memberId.domainId
                    mAvatar = it.avatar
                    mName = it.name
                    mNickname = it.nickName
                }
                mSelectedContactList.add(user)
            }
    }


    /**
     * The returned Intent has no extras; the chosen users reach the caller through
     * SelectedContactList instead.
     */
    fun submit() {
        buildAtContactList()
        val intent = Intent()
        SelectedContactList.setContactList(mSelectedContactList)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
