/*
 * Shows the signed-in user's earned portraits in a list, lets the user pick one to see its
 * description and how it was gained, and toggles whether it is worn. Both view models come from
 * string-keyed stores that other registered owners can share. onViewCreated sets up the observers
 * before starting the fetches, so the list observer creates the adapter that the selection and
 * wear-change handlers later rely on. A wear change updates every list item and the login user's
 * emblem info, then saves that info.
 */
package com.selnotro.atwork.modules.emblem.fragment

import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentMyAvatarPortraitBinding
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.infrastructure.vm.VMStore
import com.selnotro.atwork.infrastructure.vm.VMStores
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.emblem.activity.EmblemDetailActivity
import com.selnotro.atwork.modules.emblem.activity.MyEmblemActivity
import com.selnotro.atwork.modules.emblem.adapter.EmblemListRvAdapter
import com.selnotro.atwork.modules.emblem.api.responseJson.MyEmblem
import com.selnotro.atwork.modules.emblem.helper.changePortraitWearStatus
import com.selnotro.atwork.modules.emblem.helper.makePortraitListData
import com.selnotro.atwork.modules.emblem.helper.showUserPortrait
import com.selnotro.atwork.modules.emblem.model.EmblemShowerSource
import com.selnotro.atwork.modules.emblem.vm.EmblemWallVM
import com.selnotro.atwork.modules.emblem.vm.MyEmblemVM
import com.selnotro.atwork.utils.AvatarHelper
import com.w6s.model.emblem.EmblemShowItem

class MyAvatarPortraitFragment: EmblemBaseFragment() {

    /**
     * The store lookup and registration run when the fragment is constructed, not when the view
     * model is first read. Any other owner using the same key reads the same ViewModelStore, so it
     * gets the same view model instance.
     */
    private val emblemWallVM: EmblemWallVM by registerToStore("emblemWall").let { store ->
        ViewModelLazy(EmblemWallVM::class, { store.viewModelStore }, { ViewModelProvider.NewInstanceFactory() })
    }
    private val myEmblemVM: MyEmblemVM by registerToStore("myEmblem").let { store ->
        ViewModelLazy(MyEmblemVM::class, { store.viewModelStore }, { ViewModelProvider.NewInstanceFactory() })
    }

    /**
     * Holds the last fetched list. refreshUI replaces its contents, and the wear-change observer
     * changes each item's portraitWear in place.
     */
    private val myPortraitList = arrayListOf<MyEmblem>()
    private lateinit var emblemRvAdapter: EmblemListRvAdapter

    private var _binding: FragmentMyAvatarPortraitBinding? = null
    /**
     * Valid only after onCreateView has inflated the layout; reading it before then throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var selectedEmblem: MyEmblem? = null

    override fun getIvAvatar() = binding.myAvatar
    override fun getTvName() = binding.tvMyName
    override fun getIvEmblem() = binding.ivEmblem
    override fun getIvPortrait() = binding.ivPortrait

    /**
     * Looks up the shared store for [key], creating and publishing it if absent,
     * and registers this fragment with it so view models are shared across owners.
     */
    private fun registerToStore(key: String): VMStore {
        val store: VMStore
        // Whichever branch runs, register(this) is called once for each property that uses this
        // method, so this fragment registers with two stores.
        if (VMStores.keys.contains(key)) {
            store = VMStores[key]!!
        } else {
            store = VMStore()
            VMStores[key] = store
        }
        store.register(this)
        return store
    }

    /**
     * Repaints the header avatar, emblem and portrait from loginUser; in the code shown, initView
     * is reached only through this callback.
     */
    override fun onLoginUserChanged() {
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMyAvatarPortraitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeVm()
        startFetchData()
        registerListener()
    }

    override fun onEmblemSelected(item: EmblemShowItem) {
        // Only MyEmblem items react; any other EmblemShowItem leaves the panel and the selection
        // unchanged.
        if (item is MyEmblem) {
            selectedEmblem = item
            binding.llPortraitOps.visibility = View.VISIBLE

            changePortraitWearStatus(myEmblemVM, item, binding.tvEmblemOps)

            binding.tvPortraitStatement.text = item.avatarDesc

            AvatarHelper.setAppAvatarByAvaId(binding.ivEmblemFetch, item.emblemIcon.emblemSmallIconStatus.gainedStatus, isGroup = false, isUser = false)

            binding.tvPortraitFetch1.text = if (LanguageUtil.isZhLocal(requireContext())) {
                String.format(getString(R.string.emblem_fetch1_label),
                    TimeUtil.getStringForMillis(item.gainedTime, TimeUtil.getTimeFormat10(appContext)))
            } else {
                String.format(getString(R.string.emblem_fetch2_label),
                    item.showName)
            }

            binding.tvPortraitFetch2.text = if (LanguageUtil.isZhLocal(requireContext())) {
                String.format(getString(R.string.emblem_fetch2_label),
                    item.showName)
            } else {
                String.format(getString(R.string.emblem_fetch1_label),
                    TimeUtil.getStringForMillis(item.gainedTime, TimeUtil.getTimeFormat10(appContext)))
            }

            // The adapter is created in refreshUI, so a selection can only come after a non-empty
            // list has loaded.
            emblemRvAdapter.selectedId = item.id
            emblemRvAdapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        binding.tvPortraitStatement.movementMethod = ScrollingMovementMethod.getInstance()
        // The emblem icon is set only when emblemId is non-empty; otherwise ivEmblem keeps
        // whatever it already showed.
        if (!TextUtils.isEmpty(loginUser.mUserEmblemInfo?.emblemId)) {
            AvatarHelper.setAppAvatarByAvaId(binding.ivEmblem, loginUser.mUserEmblemInfo.emblemIcon, isGroup = false, isUser = false)
        }
        showUserPortrait(EmblemShowerSource.Normal, loginUser, binding.ivPortrait)
    }

    private fun observeVm() {
        emblemWallVM.emblemAndPortraitCount.observe(viewLifecycleOwner) {
            // Only the first value of the pair is shown, passed through toInt so it prints as a
            // whole number.
            binding.tvEmblemTotal.text = it.first.toInt().toString()
        }

        myEmblemVM.myEmblemList.observe(viewLifecycleOwner) {
            // The empty state does not hide the list or create an adapter, so emblemRvAdapter
            // stays uninitialised after an empty first result.
            if (it.isEmpty()) {
                showEmptyUI()
            } else {
                refreshUI(it)
            }
        }

        myEmblemVM.onEmblemItemChanger.observe(viewLifecycleOwner) {
            // At most one portrait ends up worn. For items A, B, C and the event (B, "wear"), B is
            // set worn, A and C are cleared, and the user's emblemId becomes B's. For (B,
            // "unwear") all three are cleared and both user fields become empty.
            myPortraitList.forEach { portrait ->
                if (portrait.id == it.first.id) {
                    val isWear = it.second == "wear"
                    portrait.portraitWear = isWear
                    loginUser.mUserEmblemInfo.emblemId = if (isWear) portrait.emblemId else ""
                    loginUser.mUserEmblemInfo.portraitAvatar = if (isWear) portrait.avatar else ""
                } else {
                    portrait.portraitWear = false
                }
            }

            // Runs once after the loop, so the saved user data reflects the final state of every
            // item.
            ApplicationHelper.updateLoginUserData(loginUser)

            emblemRvAdapter.notifyDataSetChanged()

            // Refreshes the wear/unwear button text for the changed item.
            changePortraitWearStatus(myEmblemVM, it.first, binding.tvEmblemOps)
        }
    }

    private fun startFetchData() {
        // Results arrive through the myEmblemList observer, which observeVm registers before this
        // call.
        myEmblemVM.fetchMyEmblemOrPortraitList("avatar")
        emblemWallVM.fetchEmblemAndPortraitCount()
    }

    private fun registerListener() {
        binding.rlBackToEmblemWall.setOnClickListener {
            onBackPressed()
        }

        // Opens MyEmblemActivity and then calls finish() to close this screen.
        binding.llEmblemTotal.setOnClickListener {
            MyEmblemActivity.startActivity(requireContext())

            finish()
        }

        binding.tvEmblemDetail.setOnClickListener {
            // Does nothing until an item has been selected.
            selectedEmblem?.let { emblem ->
                EmblemDetailActivity.startActivity(requireContext(), emblem.id)
            }
        }

        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun showEmptyUI() {
        binding.rlEmblemEmpty.visibility = View.VISIBLE
    }

    private fun refreshUI(myPortraitRemoteList: List<MyEmblem>) {
        myPortraitList.clear()
        myPortraitList.addAll(myPortraitRemoteList)

        binding.rlEmblemEmpty.visibility = View.GONE

        val itemList = makePortraitListData(myPortraitList)
        // Each refresh builds a new adapter, so the adapter's selectedId starts unset.
        // selectedEmblem and the ops panel still keep the previous selection.
        emblemRvAdapter = EmblemListRvAdapter(requireActivity(), itemList, isPortrait = true, itemClickListener = this@MyAvatarPortraitFragment)
        binding.rvMyPortrait.adapter = emblemRvAdapter
    }

}
