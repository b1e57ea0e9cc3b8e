/*
 * Lets the user pick an app entry for a discussion and save it either as a new entry or as a
 * replacement for an existing one. The fragment arguments supply the discussion and, when editing,
 * the current feature. A selection screen opened with request code 9 returns a newly chosen
 * feature, which then wins over the current one for both display and saving. Two switches decide
 * which layouts the entry is shown in, and the save text is enabled only when there is something
 * to save. Saving runs a manager flow on the IO dispatcher with a progress dialog, and closes the
 * screen on success.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentDiscussionAddOrModifyAppEntryBinding
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.chat.refreshChatDetailFeatureIcon
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureSelectAppActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.modules.organization.service.getOrganizationIfMultiPopSelectDialog
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionAddOrModifyAppEntryFragment: BackHandledFragment(R.layout.fragment_discussion_add_or_modify_app_entry) {

    private val binding by binding(FragmentDiscussionAddOrModifyAppEntryBinding::bind)

    /**
     * Assigned only when the arguments carry a Discussion; the select-app click and both save
     * paths read it, so reading it unassigned throws.
     */
    private lateinit var discussion: Discussion
    /**
     * The entry being edited, or null when adding; this decides the title, the default switch
     * states and which save path runs.
     */
    private var chatDetailFeature: ChatDetailFeature? = null
    /**
     * Feature returned by the selection screen; when set, getShowAppFeature prefers it over
     * chatDetailFeature, and it is the object that gets saved.
     */
    private var newDiscussionAppFeature: ChatDetailFeature? = null

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView


    private lateinit var progressDialogHelper: ProgressDialogHelper

    /**
     * Data is read before views are set up because initViews branches on chatDetailFeature.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews()

        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        progressDialogHelper = ProgressDialogHelper(activity)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 9 matches the request code passed when opening the selection screen; a cancelled result
        // or any other code leaves the current choice unchanged.
        if (requestCode == 9 && Activity.RESULT_OK == resultCode) {
            // The key is the class's toString(), the same convention as the arguments; a missing
            // extra sets the field to null, so display falls back to chatDetailFeature.
            newDiscussionAppFeature = data?.getParcelableExtra(ChatDetailFeature::class.java.toString())
            refreshUI()
            refreshSaveBtnStatus()
        }
    }

    private fun initData() {
        arguments?.getParcelable<Discussion?>(Discussion::class.java.toString())?.let {
            discussion = it
        }

        arguments?.getParcelable<ChatDetailFeature?>(ChatDetailFeature::class.java.toString())?.let {
            chatDetailFeature = it
        }

    }

    private fun initViews() {
        if (chatDetailFeature == null) {
            tvTitle.setText(R.string.add_qucik_entry)
        } else {
            tvTitle.setText(R.string.edit_discussion_app)
        }

        tvRightest.setText(R.string.save)
        tvRightest.visibility = View.VISIBLE

        initSwitchBtnCheckUI()

        refreshUI()
        refreshSaveBtnStatus()

    }

    /**
     * In add mode both switches start on; in edit mode the quick-entry switch is on when layouts
     * contain "1" and the discussion switch when they contain "2".
     */
    private fun initSwitchBtnCheckUI() {
        //default value
        if(chatDetailFeature == null) {
            binding.swSessionQuickEntryBarDisplay.isChecked = true
            binding.swSessionDiscussionDisplay.isChecked = true
            return
        }

        val detailFeature = chatDetailFeature ?: return

        binding.swSessionQuickEntryBarDisplay.isChecked = detailFeature.layouts.contains("1")
        binding.swSessionDiscussionDisplay.isChecked = detailFeature.layouts.contains("2")
    }

    /**
     * With no feature the icon is hidden and the name view is left as it was.
     */
    private fun refreshUI() {
        val showFeature = getShowAppFeature()



        showFeature?.let {
            DiscussionUIHelper.refreshFeatureI18N(binding.tvAppName.context , binding.tvAppName, it)
        }


        if (null == showFeature) {
            binding.ivSelectApp.visibility = View.GONE
        } else {
            binding.ivSelectApp.run {
                refreshChatDetailFeatureIcon(this, showFeature)
                visibility = View.VISIBLE
            }
        }

        // The group is hidden only when the feature explicitly reports true; with no feature, true
        // == null is false, so the group stays visible.
        binding.groupDiscussionDisplay.visibility =
            if(true == showFeature?.isOnlyChatDetailEntryFeatures) View.GONE
            else View.VISIBLE
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // With a non-empty org code the selection screen opens at once; otherwise the organization
        // comes from the callback of getOrganizationIfMultiPopSelectDialog.
        binding.clSelectApp.setOnClickListener { view ->
            val orgCode = discussion.orgCodeCompatible
            if(!orgCode.isNullOrEmpty()) {
                val showFeature = getShowAppFeature()
                DiscussionFeatureSelectAppActivity.startActivityForResult(this, discussion, showFeature, orgCode, 9)
                return@setOnClickListener
            }

            view.context.getOrganizationIfMultiPopSelectDialog {
                val showFeature = getShowAppFeature()

                DiscussionFeatureSelectAppActivity.startActivityForResult(this, discussion, showFeature, it.mOrgCode!!, 9)
            }
        }

        // The switch is flipped here in code, and the save state is then re-evaluated.
        binding.swSessionDiscussionDisplay.setOnClickNotPerformToggle {
            binding.swSessionDiscussionDisplay.toggle()

            refreshSaveBtnStatus()
        }

        binding.swSessionQuickEntryBarDisplay.setOnClickNotPerformToggle {
            binding.swSessionQuickEntryBarDisplay.toggle()

            refreshSaveBtnStatus()
        }

        tvRightest.setOnClickListener {

            // The original id is taken before saving because the saved object may be the newly
            // chosen feature, whose id can differ. The switch states overwrite that object's
            // layouts in place.
            if (null != chatDetailFeature) {
                val id = chatDetailFeature!!.id
                val append = newDiscussionAppFeature ?: chatDetailFeature ?: return@setOnClickListener

                append.layouts = ChatDetailFeature.assembleLayouts(binding.swSessionQuickEntryBarDisplay.isChecked, binding.swSessionDiscussionDisplay.isChecked)

                modifyDiscussionTemplateFeature(append, id)

            } else {
                // In add mode, nothing is saved until a feature has been chosen.
                newDiscussionAppFeature?.let {
                    it.layouts = ChatDetailFeature.assembleLayouts(binding.swSessionQuickEntryBarDisplay.isChecked, binding.swSessionDiscussionDisplay.isChecked)
                    addDiscussionTemplateFeature(it)
                }
            }

        }
    }

    private fun getShowAppFeature() = newDiscussionAppFeature ?: chatDetailFeature

    private fun refreshSaveBtnStatus() {
        if (inputInfoLegal()) {
            tvRightest.setTextColor(ContextCompat.getColor(ctxApp, SkinR.color.skin_primary))
            tvRightest.isEnabled = true
        } else {
            tvRightest.setTextColor(SkinThemeResource.getColor(ctxApp, SkinR.color.skin_secondary_text))
            tvRightest.isEnabled = false
        }


    }

    /**
     * Example: in add mode with nothing chosen, chatDetailFeature is null, isEmpty(null) holds and
     * the result is false, so save stays disabled.
     */
    private fun inputInfoLegal(): Boolean {
        return if(newDiscussionAppFeature != null) true
        else !StringUtils.isEmpty(chatDetailFeature?.id)
    }

    /**
     * flowOn moves only the manager's upstream work to IO; onStart, onEach and onCompletion run in
     * lifecycleScope's context. onEach shows a toast and finishes once per emitted value, and
     * onCompletion dismisses the dialog on success or failure. The trailing catch keeps errors
     * from reaching lifecycleScope.
     */
    private fun modifyDiscussionTemplateFeature(modifyEntryFeature: ChatDetailFeature, originalId: String) {

        val progressDialogHelper = ProgressDialogHelper(activity)

        DiscussionTemplateManger.modifyDiscussionTemplateAppFeature(ctxApp, discussion.mDiscussionId, modifyEntryFeature, originalId)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }.onEach {
                toastOver(R.string.modify_successfully)
                finish()
            }.onCompletion {
                progressDialogHelper.dismiss()
            }.catch {
            }.launchIn(lifecycleScope)
    }

    /**
     * The pipeline is the same as in the modify path, except that a failure is shown through
     * toastExp.
     */
    private fun addDiscussionTemplateFeature(newEntryFeature: ChatDetailFeature) {
        val progressDialogHelper = ProgressDialogHelper(activity)

        DiscussionTemplateManger.addDiscussionTemplateFeature(ctxApp, discussion.mDiscussionId, newEntryFeature)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }.onEach {
                toastOver(com.prirator.R.string.doc_new_share_space_success)
                finish()
            }.onCompletion {
                progressDialogHelper.dismiss()
            }.catch {
                toastExp(it)
            }.launchIn(lifecycleScope)
    }


    companion object

}
