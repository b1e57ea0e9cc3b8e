/*
 * Shows the detail of one emblem, fetched by the id passed in the fragment arguments, and lets the
 * user wear or remove either the emblem or its portrait. onViewCreated runs view setup, the remote
 * fetch, LiveData observation and click listeners in that order. Each emblemDetail value is cached
 * and redrawn by refreshView. Wear changes arrive through MyEmblemVM's onEmblemItemChanger, which
 * updates the cached detail, the login user's emblem info and both emblem lists. The isShowEmblem
 * flag, set by the two switch tabs, decides whether a change applies to the emblem or to the
 * portrait.
 */
package com.selnotro.atwork.modules.emblem.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentEmblemDetailBinding
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.infrastructure.vm.shareViewModels
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.emblem.helper.changeEmblemPortraitSwitch
import com.selnotro.atwork.modules.emblem.helper.changeEmblemWearStatus
import com.selnotro.atwork.modules.emblem.helper.changePortraitWearStatus
import com.selnotro.atwork.modules.emblem.helper.showFetchEmblemBtnStatus
import com.selnotro.atwork.modules.emblem.helper.showPreviewPortrait
import com.selnotro.atwork.modules.emblem.vm.EmblemDetailVM
import com.selnotro.atwork.modules.emblem.vm.EmblemWallVM
import com.selnotro.atwork.modules.emblem.vm.MyEmblemVM
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.model.emblem.EmblemDetail

class EmblemDetailFragment : BackHandledFragment() {

    private val emblemDetailVM: EmblemDetailVM by viewModels()

    /**
     * Obtained by key rather than scoped to this fragment; updateEmblemList pushes wear changes
     * into this list and into emblemWallVM's.
     */
    private val myEmblemVM: MyEmblemVM by shareViewModels("myEmblem")

    private val emblemWallVM: EmblemWallVM by shareViewModels("emblemWall")

    private var _binding: FragmentEmblemDetailBinding? = null

    /**
     * Only valid after onCreateView has assigned _binding; before that the non-null assertion
     * throws.
     */
    private val binding get() = _binding!!

    private var emblemId: String = ""

    /**
     * Set only by the login user observer, so it must have delivered a value before a wear change,
     * a status change or showPortrait reads it.
     */
    private lateinit var loginUser: User

    /**
     * True while the emblem tab is active and false on the portrait tab; it selects both the wear
     * handler and the status flag shown.
     */
    private var isShowEmblem: Boolean = true
    private var emblemDetail: EmblemDetail? = null

    private var dialog: ProgressDialogHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEmblemDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog = ProgressDialogHelper(requireContext())

        // initData starts the fetch before observeVM attaches observers; LiveData hands the latest
        // value to a new observer, so a result that lands in between is still drawn.
        initView()
        initData()
        observeVM()
        registerListener()
    }

    private fun initView() {
        binding.tvEmblemDesc.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvAdditionalDesc.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun initData() {
        // A missing argument leaves an empty id, and the fetch is still made with it.
        emblemId = arguments?.getString("INTENT_EMBLEM_ID") ?: ""

        loadEmblemDetail()

    }

    private fun observeVM() {
        ApplicationHelper.getLoginUserData().observe(viewLifecycleOwner) {
            loginUser = it
        }

        emblemDetailVM.emblemDetail.observe(viewLifecycleOwner) {
            emblemDetail = it
            refreshView()
        }

        myEmblemVM.onEmblemItemChanger.observe(viewLifecycleOwner) {
            // Events whose first value is not an EmblemDetail are ignored; a second value of
            // "wear" means worn, and any other value means removed.
            if (it.first is EmblemDetail) {
                emblemDetail = it.first as EmblemDetail
                if (isShowEmblem) {
                    onEmblemStatusChange(it.second == "wear")
                } else {
                    onPortraitStatusChange(it.second == "wear")
                }
                changeSwitchStatus()
                // Persists the login user in both branches, including the portrait branch, which
                // does not save it itself.
                ApplicationHelper.updateLoginUserData(loginUser)
            }
        }

        emblemDetailVM.progress.observe(viewLifecycleOwner) {
            // With progress 3, reachValue 10 and showUnit "days", the text "3/10 days" is put into
            // the emblem_progress format and the bar is set to 3.
            binding.tvEmblemProgress.text = String.format(getString(R.string.emblem_progress), "${it}/${emblemDetail?.emblemConditionSettings?.reachValue} ${emblemDetail?.emblemConditionSettings?.showUnit}")
            binding.pbEmblemProgress.progress = it
        }
    }

    private fun onEmblemStatusChange(isWear: Boolean) {
        emblemDetail?.let { detail ->
            detail.emblemWear = isWear
            // Wearing stores the emblem id and its gained small icon, or an empty string when that
            // icon is null; removing clears both fields.
            loginUser.mUserEmblemInfo.apply {
                emblemId = if (isWear) detail.emblemId else ""
                emblemIcon = if (isWear) detail.emblemIcon.emblemSmallIconStatus.gainedStatus ?: "" else ""
            }
            ApplicationHelper.updateLoginUserData(loginUser)
            // Reads isWore() after emblemWear has just been set, so the label follows the new
            // state.
            binding.tvEmblemStatus.isVisible = detail.isWore()
            changeEmblemWearStatus(myEmblemVM, detail, binding.tvEmblemOpsBtn)
            // Both lists get the change, so the my-emblem list and the emblem wall stay in step
            // with this screen.
            updateEmblemList(detail, isWear)
        }
    }

    private fun updateEmblemList(detail: EmblemDetail, isWear: Boolean) {
        myEmblemVM.updateListAfterWear(detail, isWear)
        emblemWallVM.updateListAfterWear(detail, isWear)
    }


    private fun onPortraitStatusChange(isWear: Boolean) {
        emblemDetail?.let { detail ->
            detail.isPortraitWore = isWear
            // The login user is saved later by the onEmblemItemChanger observer, not here.
            loginUser.mUserEmblemInfo.portraitAvatar = if (isWear) detail.avatarPortrait else ""
            changePortraitWearStatus(myEmblemVM, detail, binding.tvEmblemOpsBtn)
        }
    }

    private fun registerListener() {
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }

        // Restyles both tabs, then shows wear buttons for a gained emblem or the fetch button
        // otherwise, before updating the status label and the image.
        binding.tvEmblemSwitch.setOnClickListener {
            isShowEmblem = true
            changeEmblemPortraitSwitch(true, binding.tvEmblemSwitch)
            changeEmblemPortraitSwitch(false, binding.tvPortraitSwitch)
            emblemDetail?.let {
                if (it.isGained()) {
                    changeEmblemWearStatus(myEmblemVM, it, binding.tvEmblemOpsBtn)
                } else {
                    showFetchEmblemBtnStatus(requireActivity(), it.emblemBtnSettings, binding.tvEmblemOpsBtn)
                }
            }
            changeSwitchStatus()
            showEmblem()
        }

        // Mirrors the emblem tab, but uses portrait wear state and shows the user's own avatar
        // with the portrait preview.
        binding.tvPortraitSwitch.setOnClickListener {
            isShowEmblem = false
            changeEmblemPortraitSwitch(false, binding.tvEmblemSwitch)
            changeEmblemPortraitSwitch(true, binding.tvPortraitSwitch)
            emblemDetail?.let {
                if (it.isGained()) {
                    changePortraitWearStatus(myEmblemVM, it, binding.tvEmblemOpsBtn)
                } else {
                    showFetchEmblemBtnStatus(requireActivity(), it.emblemBtnSettings, binding.tvEmblemOpsBtn)
                }
            }
            changeSwitchStatus()
            showPortrait()
        }
    }

    private fun loadEmblemDetail() {
        emblemDetailVM.fetchEmblemDetailRemote(emblemId)
    }

    private fun refreshView() {
        emblemDetail?.let {
            AvatarHelper.setAppAvatarByAvaId(binding.ivEmblem, it.showAvatar, false, false)
            binding.tvEmblemName.text = it.showName
            binding.tvEmblemDesc.text = it.showDesc
            // There are three cases: gained shows the gain time, not gained and not a logical
            // judge shows the progress bar, and otherwise the not-gained text is shown.
            if (it.isGained()) {
                showGainStatus(it)
            } else if (!it.isLogicalJudge()) {
                showEmblemFetchProgress(it)
            } else {
                binding.tvEmblemGainedTime.isVisible = true
                binding.tvEmblemGainedTime.text = getString(R.string.emblem_not_gain)
            }

            binding.llEmblemPortraitSwitch.isVisible = it.enablePortrait
            // Uses emblem wear even when the portrait tab is active; changeSwitchStatus is what
            // picks the flag per tab.
            binding.tvEmblemStatus.isVisible = it.isWore()
            
            showBtnStatus()

            showAdditionalDesc()
        }
    }

    private fun showGainStatus(it: EmblemDetail) {
        binding.tvEmblemGainedTime.isVisible = true
        binding.tvEmblemGainedTime.text = String.format(
            getString(R.string.emblem_gain),
            TimeUtil.getStringForMillis(
                it.gainedTime,
                TimeUtil.getTimeFormatUnite(appContext)
            )
        )
    }

    private fun showEmblemFetchProgress(it: EmblemDetail) {
        // Only requests the value; the result arrives through the progress observer, which writes
        // the label and the bar.
        emblemDetailVM.fetchEmblemCallbackProgress(it.emblemConditionSettings)
        binding.llEmblemProgress.isVisible = true
        // A null or non-numeric reachValue is swallowed here, so the bar keeps its previous
        // maximum.
        runCatching {
            binding.pbEmblemProgress.max = it.emblemConditionSettings.reachValue!!.toInt()
        }
    }

    private fun showBtnStatus() {
        emblemDetail?.let {
            binding.tvEmblemOpsBtn.let { opsBtn ->
                if (it.gained) {
                    if (isShowEmblem) {
                        changeEmblemWearStatus(myEmblemVM, it, opsBtn)
                    } else {
                        changePortraitWearStatus(myEmblemVM, it, opsBtn)
                    }
                } else {
                    showFetchEmblemBtnStatus(requireActivity(), it.emblemBtnSettings, opsBtn)
                }
            }
        }
    }

    private fun showAdditionalDesc() {
        emblemDetail?.let {
            // The text is assigned even when hidden, so re-enabling shows the current info.
            binding.tvAdditionalDesc.isVisible = it.emblemAdditionalSettings.enable
            binding.tvAdditionalDesc.text = it.emblemAdditionalSettings.showInfo
        }
    }


    private fun showEmblem() {
        AvatarHelper.setAppAvatarByAvaId(binding.ivEmblem, emblemDetail?.showAvatar, false, false)
        binding.ivPortrait.isVisible = false
        binding.tvEmblemDesc.text = emblemDetail?.desc
    }

    private fun showPortrait() {
        // Draws the user's own avatar in the emblem image view and reveals ivPortrait for the
        // portrait preview.
        ImageCacheHelper.displayImageByMediaId(loginUser.mAvatar, binding.ivEmblem, ImageCacheHelper.getMyAccountAvatarOptions())
        binding.ivPortrait.isVisible = true
        showPreviewPortrait(emblemDetail?.avatarPortrait, binding.ivPortrait)
        binding.tvEmblemDesc.text = emblemDetail?.avatarPortraitDesc
    }

    /**
     * Emblem wear drives the label on the emblem tab and portrait wear on the portrait tab; a null
     * detail hides it either way.
     */
    private fun changeSwitchStatus() {
        // The status label keeps its place in the layout when hidden
        binding.tvEmblemStatus.visibility = if (isShowEmblem) {
            if (emblemDetail != null && emblemDetail!!.isWore()) View.VISIBLE else View.INVISIBLE
        } else {
            if (emblemDetail != null && emblemDetail!!.isPortraitWore) View.VISIBLE else View.INVISIBLE
        }
    }

}
