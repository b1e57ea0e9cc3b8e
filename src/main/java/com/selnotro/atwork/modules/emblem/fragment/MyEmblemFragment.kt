/*
 * Shows the emblems the user has gained, using two shared view models: MyEmblemVM for the list and
 * wear changes, and EmblemWallVM for the portrait count. Each new list rebuilds the adapter but
 * keeps the current selection. A tap arrives through onEmblemSelected, which records the emblem,
 * shows the operations bar and wear button, and redraws the grid. A wear change from the view
 * model updates the list's wear flags and the login user's emblem, then refreshes the button.
 */
package com.selnotro.atwork.modules.emblem.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.databinding.FragmentMyEmblemBinding
import com.selnotro.atwork.infrastructure.vm.shareViewModels
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.emblem.activity.EmblemDetailActivity
import com.selnotro.atwork.modules.emblem.activity.MyEmblemActivity
import com.selnotro.atwork.modules.emblem.adapter.EmblemListRvAdapter
import com.selnotro.atwork.modules.emblem.api.responseJson.MyEmblem
import com.selnotro.atwork.modules.emblem.helper.changeEmblemWearStatus
import com.selnotro.atwork.modules.emblem.model.EmblemItemInfo
import com.selnotro.atwork.modules.emblem.vm.EmblemWallVM
import com.selnotro.atwork.modules.emblem.vm.MyEmblemVM
import com.w6s.model.emblem.EmblemShowItem

/** The emblems the user gained: pick one to wear it or to open its detail. */
class MyEmblemFragment : EmblemBaseFragment() {

    private val myEmblemVM: MyEmblemVM by shareViewModels("myEmblem")
    private val emblemWallVM: EmblemWallVM by shareViewModels("emblemWall")

    private var _binding: FragmentMyEmblemBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private var emblemRvAdapter: EmblemListRvAdapter? = null
    private var selected: MyEmblem? = null

    override fun getIvAvatar() = binding.myAvatar
    override fun getTvName() = binding.tvMyName
    override fun getIvEmblem() = binding.ivEmblem
    override fun getIvPortrait() = binding.ivPortrait

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMyEmblemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The operations bar stays hidden until an emblem is picked.
        binding.llEmblemOps.visibility = View.GONE
        myEmblemVM.myEmblemList.observe(viewLifecycleOwner) { emblems ->
            binding.rlEmblemEmpty.visibility = if (emblems.isEmpty()) View.VISIBLE else View.GONE
            // All emblems go into a single grid row, with no title rows.
            val rows = arrayListOf(EmblemItemInfo(EmblemItemInfo.TYPE_EMBLEMS).apply { showItems.addAll(emblems) })
            emblemRvAdapter = EmblemListRvAdapter(requireActivity(), rows, false, this).also {
                // A fresh adapter has no mark, so the kept selection is copied into it.
                it.selectedId = selected?.id
                binding.rvMyEmblem.adapter = it
            }
        }
        emblemWallVM.emblemAndPortraitCount.observe(viewLifecycleOwner) {
            // The second value of the pair is shown as the portrait total.
            binding.tvAvatarPortraitTotal.text = it.second.toString()
        }
        myEmblemVM.onEmblemItemChanger.observe(viewLifecycleOwner) { (item, action) ->
            val emblem = item as? MyEmblem ?: return@observe
            val isWear = action == "wear"
            // After a wear, only the changed emblem is marked worn. After an unwear, every
            // emblem's flag becomes false.
            myEmblemVM.myEmblemList.value?.forEach { it.wear = isWear && it.id == emblem.id }
            ApplicationHelper.getLoginUserData().value?.let { user ->
                user.mUserEmblemInfo.emblemId = if (isWear) emblem.emblemId.ifEmpty { emblem.id } else ""
                user.mUserEmblemInfo.emblemIcon = if (isWear) emblem.emblemIcon.emblemSmallIconStatus.gainedStatus.orEmpty() else ""
                ApplicationHelper.updateLoginUserData(user)
            }
            // This runs after the flags are updated, so the button's text and action match the new
            // wear state.
            changeEmblemWearStatus(myEmblemVM, emblem, binding.tvEmblemOps)
        }
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.rlBackToEmblemWall.setOnClickListener { onBackPressed() }
        binding.llAvatarPortraitTotal.setOnClickListener {
            MyEmblemActivity.startPortraitActivity(requireContext())
            // Finishing here means the portrait screen replaces this one instead of stacking on
            // top of it.
            finish()
        }
        binding.tvEmblemDetail.setOnClickListener {
            selected?.let { EmblemDetailActivity.startActivity(requireContext(), it.emblemId.ifEmpty { it.id }) }
        }
        // Both fetches start only after the observers above are attached.
        myEmblemVM.fetchMyEmblemOrPortraitList("emblem")
        emblemWallVM.fetchEmblemAndPortraitCount()
    }

    override fun onEmblemSelected(item: EmblemShowItem) {
        // Taps on items that are not MyEmblem are ignored.
        val emblem = item as? MyEmblem ?: return
        selected = emblem
        binding.llEmblemOps.visibility = View.VISIBLE
        changeEmblemWearStatus(myEmblemVM, emblem, binding.tvEmblemOps)
        emblemRvAdapter?.selectedId = emblem.id
        // The whole list is redrawn because a new selection changes the alpha of every cell.
        emblemRvAdapter?.notifyDataSetChanged()
    }

    override fun onLoginUserChanged() {}

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
