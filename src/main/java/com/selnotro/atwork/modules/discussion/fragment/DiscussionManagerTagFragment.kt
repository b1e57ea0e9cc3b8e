/*
 * Shows a discussion's member tags in a 4-column grid and lets the user add, rename and delete
 * tags and add or remove the members mapped to each one. Each tag becomes a title row followed by
 * its ADD and REMOVE control cells and its member cells, all held in one flat dataList that click
 * callbacks index by adapter position. Every edit runs a DiscussionTemplateManger flow on the IO
 * dispatcher with a progress dialog, and each emission calls refreshUI, which re-queries the
 * discussion and rebuilds dataList from scratch. Adding members is a round trip: tagAddingMembers
 * remembers the tag, DiscussionMemberSelectActivity picks contacts into SelectedContactList, and
 * onActivityResult sends only the newly picked ones.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentDiscussionManagerTagBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionMemberTagsInManagerAdapter
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussionFlow
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberContactItemInfo
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberTagItemInfo
import com.selnotro.atwork.modules.discussion.model.IDiscussionMemberItemDisplay
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import com.w6s.ctxApp
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionManagerTagFragment : BackHandledFragment(R.layout.fragment_discussion_manager_tag) {

    private val binding by binding(FragmentDiscussionManagerTagBinding::bind)
    /**
     * Assigned only in initData when the arguments carry the parcel, and read by every request and
     * by refreshUI, so the fragment must be created with that argument.
     */
    private lateinit var discussion: Discussion
    /**
     * Flat display list: for each tag, one DiscussionMemberTagItemInfo followed by the items from
     * getMemberGroupWithTag. Click positions are looked up in it directly, so it must match what
     * the adapter shows.
     */
    private val dataList = ArrayList<IDiscussionMemberItemDisplay>()
    private lateinit var adapter: DiscussionMemberTagsInManagerAdapter
    /**
     * The tag whose ADD cell was tapped last. It filters memberListInHandlingTag and is the target
     * in onActivityResult; while it is null, a selection result is ignored.
     */
    private var tagAddingMembers: DiscussionMemberTag? = null

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView

    private lateinit var progressDialogHelper: ProgressDialogHelper


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews()
        registerListener()
    }

    private fun initData() {
        // The key is the toString of the Discussion class, so the caller must put the parcel under
        // that same key.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
            discussion = it
        }
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)

        progressDialogHelper = ProgressDialogHelper(activity)

        var layoutManager = GridLayoutManager(view.context, 4)
        binding.rvTagList.layoutManager = layoutManager


        // The adapter is handed dataList itself; changes elsewhere become visible only through
        // notifyDataSetChanged.
        this.adapter = DiscussionMemberTagsInManagerAdapter(dataList)

        adapter.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            LogUtil.e(" position : $position    viewType : $viewType")
            // VIEW_TITLE takes all 4 columns so it starts its own row. Every other item takes one
            // of the 4 cells. This must stay in step with the span count of 4 above.
            if (viewType == DiscussionMemberTagsInManagerAdapter.VIEW_TITLE) {
                return@setGridSpanSizeLookup 4
            }
            return@setGridSpanSizeLookup 1
        }

        binding.rvTagList.adapter = this.adapter
    }

    /**
     * Uses the views and adapter set up in findViews, so findViews must have run before this.
     */
    private fun initViews() {
        tvTitle.setText(R.string.discussion_member_tag_manager)

        tvRightest.setText(R.string.common_add)
        tvRightest.visibility = View.VISIBLE

        // These ids are registered so taps on them reach the child-click listener set in
        // registerListener rather than the plain item click.
        adapter.addChildClickViewIds(R.id.ivEdit, R.id.ivRemoveTag, R.id.ivRemoveMember)

        // Shown when dataList is empty, which happens when the discussion has no tags.
        adapter.setEmptyView(R.layout.layout_common_nothing)
        adapter.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.setText(R.string.common_empty_tags)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        tvRightest.setOnClickListener {
            val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.INPUT)
            dialog.setOnEditInputListener { inputContent: String? ->
                if (TextUtils.isEmpty(inputContent)) {
                    AtworkToast.showResToast(R.string.please_input_tag_name)
                    return@setOnEditInputListener
                }
                dialog.dismiss()

                this@DiscussionManagerTagFragment.addDiscussionMemberTag(inputContent!!)
            }

            dialog.setClickBrightColorListenerWithoutDismiss {
            }

            dialog.setTitleText(getString(R.string.add_member_tag))
            dialog.setInputHint(R.string.please_input_tag_name)
            dialog.show()

            // Caps the tag name at 16 characters; the same limit is applied when renaming.
            EditTextUtil.setEditTextMaxCharLengthInput(dialog.mEtInputContent, 16, true, "")
            tvRightest.handler.postDelayed({
                AtworkUtil.showInput(activity, dialog.mEtInputContent)
            }, 200)
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivEdit -> onItemModifyTagClick(position)
                R.id.ivRemoveTag -> onItemRemoveTagClick(position)
                R.id.ivRemoveMember -> onItemRemoveMemberClick(position)
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            val item = dataList[position]

            // Only ADD and REMOVE control cells act on a plain tap; CONTACT cells fall into the
            // empty branch.
            if (item is DiscussionMemberContactItemInfo) {

                when (item.type) {
                    DiscussionMemberItemInfoType.ADD -> this@DiscussionManagerTagFragment.onItemClickMemberAdd(item)

                    // Toggles remove mode. The first tap marks this tag, and any later REMOVE tap
                    // clears the mode even if it is on another tag, so at most one tag is in
                    // remove mode at once.
                    DiscussionMemberItemInfoType.REMOVE -> {
                        if (adapter.tagInRemoveMode == null) {
                            adapter.tagInRemoveMode = item.tag
                            adapter.notifyDataSetChanged()

                        } else {
                            this@DiscussionManagerTagFragment.cleanRemoveMode()
                        }
                    }

                    else -> {

                    }
                }


            } else if (item is DiscussionMemberTagItemInfo) {
                // Tapping a tag title also leaves remove mode.
                this@DiscussionManagerTagFragment.cleanRemoveMode()
            }
        }

        // Touching an empty spot of the grid leaves remove mode as well.
        binding.rvTagList.setOnTouchInvalidPositionListener {
            this@DiscussionManagerTagFragment.cleanRemoveMode()
            false
        }
    }

    /**
     * Clears the single remove-mode tag and redraws every cell so the remove buttons are hidden
     * again.
     */
    private fun cleanRemoveMode() {
        adapter.tagInRemoveMode = null
        adapter.notifyDataSetChanged()
    }

    /**
     * Renames the tag of the title row at position. The name is set on the tag object in dataList
     * before the request is sent, and refreshUI then rebuilds the rows from the queried
     * discussion.
     */
    private fun onItemModifyTagClick(position: Int) {
        val item = dataList[position]

        val tag = (item as? DiscussionMemberTagItemInfo)?.tag
        val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.INPUT)
        dialog.setOnEditInputListener { inputContent: String ->
            if (TextUtils.isEmpty(inputContent)) {
                AtworkToast.showResToast(R.string.please_input_tag_name)
                return@setOnEditInputListener
            }
            // If the row is not a tag title, tag is null and the input is dropped.
            tag?.run {
                this.name = inputContent
                this@DiscussionManagerTagFragment.modifyDiscussionMemberTag(this)
            }
        }

        dialog.setClickBrightColorListener {
        }

        dialog.setTitleText(getString(R.string.modify_member_tag))
        // Prefills the field with the tag's localized label, and only when a context is attached.
        dialog.setInputEditContent(context?.let { tag?.getLabelI18n(it) })
        dialog.setInputHint(R.string.please_input_tag_name)
        dialog.show()

        EditTextUtil.setEditTextMaxCharLengthInput(dialog.mEtInputContent, 16, true, "")
        tvRightest.handler.postDelayed({
            AtworkUtil.showInput(activity, dialog.mEtInputContent)
        }, 200)

    }

    /**
     * Deletes a tag, but only when no member is mapped to it. For example, a tag with two CONTACT
     * cells shows the cannot-remove toast and sends nothing, while a tag with only an ADD cell is
     * deleted.
     */
    private fun onItemRemoveTagClick(position: Int) {
        val item = dataList[position]

        (item as? DiscussionMemberTagItemInfo)?.tag?.run {
            val memberList = ArrayList<DiscussionMemberContactItemInfo>()
            dataList.forEach {
                if (it is DiscussionMemberContactItemInfo) {
                    memberList.add(it)
                }
            }

            if (memberList.isNotEmpty()) {
                // Only CONTACT items count, since ADD and REMOVE cells carry the tag without a
                // member.
                val delete = memberList.any { DiscussionMemberItemInfoType.CONTACT == it.type && this == it.tag }
                if (delete) {
                    toast(R.string.cannot_remove_tag_mapping_member)
                    return
                }
            }

            // Inside run, id is the tag's own id.
            DiscussionTemplateManger.removeDiscussionMemberTag(ctxApp, discussion.id, id)
                    .flowOn(Dispatchers.IO)
                    .onStart {
                        progressDialogHelper.show()
                    }.onEach {
                        this@DiscussionManagerTagFragment.refreshUI()
                        toast(R.string.delete_success)
                    }.onCompletion {
                        progressDialogHelper.dismiss()
                    }.catch {
                        toastExp(it)
                    }.launchIn(lifecycleScope)
        }
    }

    /**
     * Unmaps one member from one tag. It returns early for non-contact rows and relies on the row
     * carrying both tag and contact, as CONTACT items from getMemberGroupWithTag do.
     */
    private fun onItemRemoveMemberClick(position: Int) {
        val item = dataList[position]
        val tagInfo = item as? DiscussionMemberContactItemInfo ?: return

        DiscussionTemplateManger.removeDiscussionTagMemberMaps(ctxApp, discussion.id, tagInfo.tag!!.id,
                arrayListOf(tagInfo.contact!!))
                .flowOn(Dispatchers.IO)
                .onStart {
                    progressDialogHelper.show()
                }.onEach {
                    this@DiscussionManagerTagFragment.refreshUI()
                    toast(R.string.delete_success)
                }.onCompletion {
                    progressDialogHelper.dismiss()
                }.catch {
                    toastExp(it)
                }.launchIn(lifecycleScope)
    }


    /**
     * First load of the tag list; later loads happen only after an edit succeeds.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Any other request code or a cancelled selection leaves everything as it is.
        if (requestCode == DISCUSSION_MEMBER_SELECT && Activity.RESULT_OK == resultCode) {

            val targetTag = tagAddingMembers
            if (targetTag != null) {
                // SelectedContactList is filled by the selection screen; onItemClickMemberAdd
                // cleared it before launching.
                val memberList = SelectedContactList.getContactList()
                val filterList = this.memberListInHandlingTag()
                val selectedList = ArrayList<ShowListItem>()
                // Drops contacts already mapped to the tag. For example, picking a, b and c when a
                // is already mapped sends only b and c.
                memberList.forEach {
                    val existMember = filterList.any { filter ->
                        filter.id == it.id
                    }
                    if (!existMember) {
                        selectedList.add(it)
                    }
                }

                DiscussionTemplateManger.setDiscussionTagMemberMaps(
                        ctxApp,
                        discussion.id,
                        targetTag.id,
                        selectedList
                ).flowOn(Dispatchers.IO)
                        .onStart {
                            progressDialogHelper.show()
                        }.onEach {
                            this@DiscussionManagerTagFragment.refreshUI()
                            toast(R.string.add_successfully)


                        }.onCompletion {
                            progressDialogHelper.dismiss()
                        }.catch {
                            toastExp(it)
                        }.launchIn(lifecycleScope)
            }

        }
    }

    private fun onItemClickMemberAdd(discussionMemberItemInfoHandling: DiscussionMemberContactItemInfo) {
        // Clears leftovers from an earlier selection so the result holds only this round's picks.
        SelectedContactList.clear()

        // Must be set before memberListInHandlingTag, which filters by it.
        tagAddingMembers = discussionMemberItemInfoHandling.tag

        val memberList = memberListInHandlingTag()

        val action = DiscussionMemberSelectControlAction().apply {
            this.discussionId = this@DiscussionManagerTagFragment.discussion.id
            // The tag's current members are passed as already selected.
            this.selectedContacts = memberList
            this.selectMode = 3
            this.filterMe = false
        }


        startActivityForResult(DiscussionMemberSelectActivity.getIntent(requireContext(), action), DISCUSSION_MEMBER_SELECT)
    }

    /**
     * Returns the contacts of the CONTACT items whose tag equals tagAddingMembers, read from
     * dataList rather than from the discussion. If tagAddingMembers is null no item matches,
     * because every item built here carries a tag, so the result is empty.
     */
    private fun memberListInHandlingTag(): MutableList<ShowListItem> {
        val memberList = ArrayList<DiscussionMemberContactItemInfo>()
        dataList.forEach {
            if (it is DiscussionMemberContactItemInfo) {
                memberList.add(it)
            }
        }


        val filterList = memberList.filter {
            DiscussionMemberItemInfoType.CONTACT == it.type && tagAddingMembers == it.tag
        }

        val filterMemberList = filterList.mapNotNull {
            it.contact
        }
        return filterMemberList.toMutableList()
    }


    /**
     * The tag already holds its new name, set in onItemModifyTagClick.
     */
    private fun modifyDiscussionMemberTag(discussionMemberTag: DiscussionMemberTag) {
        DiscussionTemplateManger.modifyDiscussionMemberTag(
                ctxApp,
                discussion.id,
                discussionMemberTag
        ).flowOn(Dispatchers.IO)
                .onStart {
                    progressDialogHelper.show()
                }.onEach {
                    this@DiscussionManagerTagFragment.refreshUI()
                    toast(R.string.modify_successfully)

                }.onCompletion {
                    progressDialogHelper.dismiss()
                }.catch {
                    toastExp(it)
                }.launchIn(lifecycleScope)
    }

    private fun addDiscussionMemberTag(inputContent: String) {
        // A new tag gets a random UUID as its id and the typed text as its name.
        val tag = DiscussionMemberTag(UUID.randomUUID().toString(), inputContent)
        DiscussionTemplateManger.addDiscussionMemberTag(
                ctxApp,
                discussion.id,
                tag
        ).flowOn(Dispatchers.IO)
                .onStart {
                    progressDialogHelper.show()
                }.onEach {
                    this@DiscussionManagerTagFragment.refreshUI()
                    toast(R.string.add_successfully)
                }.onCompletion {
                    progressDialogHelper.dismiss()
                }.catch {
                    toastExp(it)
                }.launchIn(lifecycleScope)
    }


    /**
     * Loads the discussion again and rebuilds the list on each emission. Errors only show a toast,
     * so the old list stays on screen.
     */
    private fun refreshUI() {
        DiscussionManager.getInstance().queryDiscussionFlow(
                ctxApp,
                discussion.id
                , true
        ).flowOn(Dispatchers.IO)
                .onEach {
                    this@DiscussionManagerTagFragment.doRefreshUI(it)
                }.catch {
                    toastExp(it)
                }.launchIn(lifecycleScope)
    }

    /**
     * Rebuilds dataList from the given discussion, which shadows the field of the same name. Tags
     * follow DiscussionMemberTag's own sort order; a null tag list leaves dataList empty and the
     * empty view appears.
     */
    private fun doRefreshUI(discussion: Discussion) {
        dataList.clear()
        discussion.discussionTemplate.tags?.sorted()?.forEach { tag ->
            dataList.add(getTitleWithTag(discussion, tag))
            dataList.addAll(getMemberGroupWithTag(discussion, tag))
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Counts the discussion members whose tags list holds this tag's id. The title is always the
     * tag name, and the subtitle is "(n)" when n is above zero, so 3 mapped members give "(3)" and
     * none give "".
     */
    private fun getTitleWithTag(discussion: Discussion, tag: DiscussionMemberTag): DiscussionMemberTagItemInfo {
        val mappingGroupCount = discussion.mMemberList.count {
            it.tags?.contains(tag.id) == true
        }


        val tagTitle = if (mappingGroupCount == 0) tag.name else {
            "${tag.name}"
        }
        val tagSubTitle = if (mappingGroupCount == 0) "" else {
            "($mappingGroupCount)"
        }
        return DiscussionMemberTagItemInfo(tag, tagTitle, tagSubTitle)
    }

    /**
     * Builds a tag's cells as ADD, then REMOVE, then one CONTACT cell per member. Members are
     * picked by tag id, then matched to contacts by id, and both control cells are inserted at
     * index 0, so ADD, added last, comes first. With 5 members and 2 tagged contacts the result is
     * ADD, REMOVE, c1, c2; with all 5 tagged it is REMOVE, c1 to c5; with none tagged it is ADD
     * alone.
     */
    private fun getMemberGroupWithTag(discussion: Discussion, tag: DiscussionMemberTag): List<DiscussionMemberContactItemInfo> {
        val filterMemberType = discussion.mMemberList.filter {
            it.tags?.contains(tag.id) == true
        }

        val filterMember = discussion.mMemberContactList.filter { contact ->
            filterMemberType.any {
                contact.id == it.id
            }
        }

        val list = filterMember.asSequence().map {
            DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.CONTACT, tag, it)
        }.toMutableList()

        val contactSize = list.size
        // REMOVE appears only when at least one contact is shown.
        if (contactSize != 0) {
            list.add(0, DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.REMOVE, tag))
        }


        // ADD is hidden only when the shown contact count equals the whole member count. The count
        // is of matched contacts, not of tagged members.
        if (contactSize != discussion.mMemberList.size) {
            list.add(0, DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.ADD, tag))
        }

        return list
    }


    companion object {
        /**
         * Request code that links startActivityForResult in onItemClickMemberAdd to the check in
         * onActivityResult.
         */
        private const val DISCUSSION_MEMBER_SELECT = 0x10
    }


    /**
     * Redraws every cell so the items are bound again after the skin changes.
     */
    override fun applySkin() {
        super.applySkin()
        adapter.notifyDataSetChanged()
    }
}
