/*
 * Lets the user pick members of one group, with a search filter, and hands the picks back through
 * SelectedContactList. onViewCreated reads the control action from the arguments and seeds
 * pickedIds and disabledIds from it. It then wires the title bar, list and search box, and calls
 * loadMembers, which fetches the group's members as User items. allMembers holds every loaded
 * member, and shownMembers holds those matching the search text. The adapter is built over
 * shownMembers itself, so filter refills that same list. toggle and the adapter both read
 * pickedIds, and confirm publishes the loaded members whose ids are picked.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.skin.R.mipmap
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentChannelMemberListBinding
import com.selnotro.atwork.databinding.ItemChannelMemberBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.manager.remoteQueryDiscussionDetailSync
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The members of a group to pick from. Disabled contacts can't be picked; already selected ones
 * and the ones the action needs selected (memberNeedToSelect) start picked; at most maxCount
 * (-1: any number).
 */
class DiscussionMemberSelectFragment : BackHandledFragment(R.layout.fragment_channel_member_list) {

    private val binding by binding(FragmentChannelMemberListBinding::bind)

    private lateinit var action: DiscussionMemberSelectControlAction
    private val allMembers = arrayListOf<ShowListItem>()
    private val shownMembers = arrayListOf<ShowListItem>()
    /**
     * Insertion order is kept and duplicate ids collapse. An id here that is not among allMembers,
     * such as the user's own id when it is filtered out, is dropped by confirm.
     */
    private val pickedIds = linkedSetOf<String>()
    /**
     * Ids here are never toggled, and their rows are drawn at half opacity. A disabled id that was
     * also seeded as picked stays picked.
     */
    private val disabledIds = hashSetOf<String>()
    private lateinit var adapter: MemberAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the argument, a freshly constructed action is used. Its discussionId may then be
        // null, and loadMembers sends that as an empty string.
        action = arguments?.getParcelable(DiscussionMemberSelectActivity.DATA_SELECT_CONTROL_ACTION) ?: DiscussionMemberSelectControlAction()
        action.selectedContacts?.forEach { pickedIds += it.id }
        action.memberNeedToSelect?.forEach { pickedIds += it.id }
        action.disabledContacts?.forEach { disabledIds += it.id }

        binding.titleBar.titleBarCommonTitle.setText(R.string.select_contact_title)
        binding.titleBar.titleBarCommonTitle.visibility = View.VISIBLE
        binding.titleBar.titleBarCommonRightText.setText(R.string.confirm)
        binding.titleBar.titleBarCommonRightText.visibility = View.VISIBLE
        binding.titleBar.titleBarCommonBack.setOnClickListener { finish() }
        binding.titleBar.titleBarCommonRightText.setOnClickListener { confirm() }

        adapter = MemberAdapter(shownMembers)
        binding.rvMemberList.layoutManager = LinearLayoutManager(context)
        binding.rvMemberList.adapter = adapter
        // The position indexes shownMembers, the list the adapter shows, so after filtering a tap
        // maps to the visible row.
        adapter.setOnItemClickListener { _, _, position -> toggle(shownMembers[position]) }

        binding.llSearch.visibility = View.VISIBLE
        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            // Filtering happens on every keystroke. The clear icon sets the text to "", which
            // lands here and shows all members.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = filter(s.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.ivIconClear.setOnClickListener { binding.etSearchContent.setText("") }
        loadMembers()
    }

    private fun loadMembers() {
        // The login user's id is read once, before the fetch, for the self filter below.
        val me = LoginUserInfo.getInstance().getLoginUserId(mActivity)
        binding.pbLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val members: List<ShowListItem> = withContext(Dispatchers.IO) {
                    val discussion = remoteQueryDiscussionDetailSync(mActivity, action.discussionId ?: "")
                    discussion.mMemberList.map { member ->
                        User().also {
                            it.mUserId = member.userId
                            it.mDomainId = member.domainId
                            // A non-empty nickname wins over the name.
                            it.mName = if (member.nickname.isNullOrEmpty()) member.name else member.nickname
                            it.mAvatar = member.avatar
                        }
                    }
                }
                allMembers.clear()
                // The user's own entry is kept only when canSelectSelf is true and filterMe is
                // false. For example, canSelectSelf true with filterMe true still removes it.
                allMembers.addAll(members.filter { it.id != me || (action.canSelectSelf && !action.filterMe) })
                // The current search text is applied, so a keyword typed during the load still
                // filters the result.
                filter(binding.etSearchContent.text.toString())
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                ErrorHandleUtil.handleError(e)
            } finally {
                // lifecycleScope outlives the fragment's view, so the binding is touched only
                // while a view exists.
                if (view != null) binding.pbLoading.visibility = View.GONE
            }
        }
    }

    private fun filter(keyword: String) {
        shownMembers.clear()
        // contains is case-sensitive: the keyword "an" matches "Jane" but not "ANNA". A null title
        // matches only an empty keyword.
        shownMembers.addAll(allMembers.filter { keyword.isEmpty() || (it.title ?: "").contains(keyword) })
        adapter.notifyDataSetChanged()
    }

    private fun toggle(contact: ShowListItem) {
        if (contact.id in disabledIds) return
        // remove returns true when the id was picked, which unpicks it; only a new pick goes on to
        // the limit check.
        if (!pickedIds.remove(contact.id)) {
            // A maxCount below zero means no limit. With maxCount 2 and two ids picked, seeded
            // ones included, a third tap is ignored, while unpicking still works.
            if (action.maxCount >= 0 && pickedIds.size >= action.maxCount) return
            pickedIds += contact.id
        }
        adapter.notifyDataSetChanged()
    }

    /** Gives back the picked members (the confirm button). */
    fun submit() = confirm()

    private fun confirm() {
        // The result follows the order of allMembers, not the order of picking.
        SelectedContactList.setContactList(allMembers.filter { it.id in pickedIds })
        mActivity.setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The layout id -1 is never inflated, because onCreateDefViewHolder builds each row from
     * ItemChannelMemberBinding.
     */
    private inner class MemberAdapter(list: MutableList<ShowListItem>) : BaseQuickAdapter<ShowListItem, BaseViewHolder>(-1, list) {

        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemBinding = ItemChannelMemberBinding.inflate(layoutInflater, parent, false)
            // The binding is kept in the row's tag so convert can reach its views without looking
            // them up.
            return BaseViewHolder(itemBinding.root).also { it.itemView.tag = itemBinding }
        }

        override fun convert(holder: BaseViewHolder, item: ShowListItem) {
            val itemBinding = holder.itemView.tag as ItemChannelMemberBinding
            itemBinding.tvName.text = item.title
            itemBinding.tvUserRole.visibility = View.GONE
            ImageCacheHelper.displayImageByMediaId(item.avatar, itemBinding.ivAvatar,
                ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(mipmap.w6s_skin_img_icon_user_default, -1))
            // The tick and the opacity are recomputed from pickedIds and disabledIds on each bind,
            // so notifyDataSetChanged is enough to refresh them.
            itemBinding.ivSelect.setImageResource(if (item.id in pickedIds) mipmap.w6s_skin_img_icon_selected else mipmap.w6s_skin_img_icon_unselected)
            itemBinding.root.alpha = if (item.id in disabledIds) 0.5f else 1f
        }
    }
}
