/*
 * Shows the current organization's app store as a list of app bundles, lets the user page through
 * it, search it or switch organization, and returns the one chosen bundle to the host activity.
 * Each fetched page from AppStoreListVM is appended to appBundleList, while search results from
 * AppSearchHistoryVM replace it; either way the adapter is then notified. Paging state lives in
 * appStoreDataConfig, and every reset replaces it with a fresh instance and clears the list before
 * refetching. selectBundle drives both the highlighted row and the confirm button.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSelectAppPopupBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.appstore.ui.adapter.SelectAppAdapter
import com.selnotro.atwork.modules.appstore.vm.AppSearchHistoryVM
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.modules.chat.component.history.MessageHistoryLoadMoreView
import com.selnotro.atwork.modules.main.helper.OrgSwitcherHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import com.w6s.model.app.AppStoreDataConfig
import java.util.UUID

class SelectAppPopupFragment : BackHandledFragment(R.layout.fragment_select_app_popup), BaseQuickAdapter.RequestLoadMoreListener {

  private val binding by binding(FragmentSelectAppPopupBinding::bind)

  private val selectAppVM: AppStoreListVM by viewModels()

  private val searchAppVM: AppSearchHistoryVM by viewModels()

  private var selectAppAdapter: SelectAppAdapter?= null

  /**
   * The current choice, seeded from the arguments; while null the confirm button stays grey and
   * confirming does nothing.
   */
  private var selectBundle: AppBundles?= null

  /**
   * The list given to the adapter; a clicked position indexes straight into it.
   */
  private val appBundleList = mutableListOf<AppBundles>()

  /**
   * Paging state; the observer adds 20 to skip per page, so replacing the instance starts again
   * from the first page.
   */
  private var appStoreDataConfig = AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID")

  /**
   * Token of the newest search; any result carrying another token is stale and dropped.
   */
  private var searchKey = ""

  /**
   * Observers are attached before initData starts the first fetch, and listeners come last because
   * the item click listener needs the adapter that initData creates.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
    observerData()
    initData()
    registerListener()
  }

  private fun initView(){
    binding.vSearchApp.searchEditText.apply {
      hint = getString(R.string.search_app)
      imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    OrgSwitcherHelper.checkShowOrgSwitcher(binding.vSwitchOrg)

    // Org setting
    OrganizationManager.getInstance().getLocalCurrentOrg(mActivity) {
      binding.tvOrgName.text = it.getNameI18n(ctxApp)
    }
  }

  private fun observerData(){
    selectAppVM.appListLiveData.observe(viewLifecycleOwner){ appList ->
      binding.pbLoading.visibility = View.GONE
      binding.rvEntries.visibility = if (appList.isNotEmpty()) View.VISIBLE else View.GONE
      binding.vNotData.root.visibility = if (appList.isEmpty()) View.VISIBLE else View.GONE
      selectAppAdapter?.apply {
        setOnLoadMoreListener(this@SelectAppPopupFragment, binding.rvEntries)
        setLoadMoreView(MessageHistoryLoadMoreView())
        // A full page suggests more may follow: 20 apps enables load-more, 7 disables it.
        shouldLoadMore = appList.size >= 20
        setEnableLoadMore(appList.size >= 20)
        // Skip grows by 20 per emission whatever the page size, so after the first page the next
        // request uses skip 20.
        appStoreDataConfig.skip += 20
      }

      // Bundles are appended, so pages accumulate; apps whose mHideMode is -1 add nothing.
      appList.forEach { app ->
        if (app.mHideMode != -1) {
          appBundleList.addAll(app.mBundles)
        }
      }

      selectAppAdapter?.notifyDataSetChanged()
    }

    searchAppVM.appSearchResultCompat.observe(viewLifecycleOwner) {
      binding.pbLoading.visibility = View.GONE

      // Each search uses a fresh random token, so only the latest request's result gets past this
      // check.
      if(!searchKey.equals(it.searchKey, true)) {
        return@observe
      }

      // Search results replace the paged list rather than adding to it.
      appBundleList.clear()

      appBundleList.addAll(it.resultList)
      if(it.resultList.isEmpty()) {
        binding.rvEntries.visibility = View.GONE
        binding.vNotData.root.visibility = View.VISIBLE
      } else {
        binding.vNotData.root.visibility = View.GONE
        binding.rvEntries.visibility = View.VISIBLE
        // Search results come in one batch, so paging is switched off for them.
        selectAppAdapter?.shouldLoadMore = false
        selectAppAdapter?.notifyDataSetChanged()
      }
    }
  }

  /**
   * On an organization change the name is refreshed and the list reloads from the first page.
   */
  override fun onOrgSettingChange() {
    super.onOrgSettingChange()
    OrganizationManager.getInstance().getLocalCurrentOrg(mActivity) {
      binding.tvOrgName.text = it.getNameI18n(ctxApp)
    }

    appStoreDataConfig = AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID")
    appBundleList.clear()
    selectAppVM.fetchAppsByCategoryId(appStoreDataConfig)
  }

  private fun initData(){
    arguments?.apply {
      // A previously chosen bundle passed in the arguments becomes the initial selection and is
      // handed to the adapter to highlight.
      if (containsKey("INTENT_SELECTED_BUNDLE")) {
        selectBundle = requireArguments().getParcelable("INTENT_SELECTED_BUNDLE")
      }
    }
    changeConfirmBtn()
    selectAppVM.fetchAppsByCategoryId(appStoreDataConfig)

    selectAppAdapter = SelectAppAdapter(requireContext(), appBundleList, selectBundle?.mBundleId)
    selectAppAdapter?.apply {
      setOnLoadMoreListener(this@SelectAppPopupFragment, binding.rvEntries)
      setLoadMoreView(MessageHistoryLoadMoreView())
    }
    binding.rvEntries.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    binding.rvEntries.adapter = selectAppAdapter
  }

  private fun registerListener(){
    selectAppAdapter?.setOnItemClickListener { _, _ , i->
      selectBundle = appBundleList[i]
      changeConfirmBtn()
      selectAppAdapter?.apply {
        setSelectedId(selectBundle?.mBundleId)
        notifyDataSetChanged()
      }
    }

    binding.tvCancel.setOnClickListener {
      onBackPressed()
    }

    // Every editor action is consumed by returning true; only the search action does work.
    binding.vSearchApp.searchEditText.setOnEditorActionListener { _, actionId, _ ->
      if(actionId == EditorInfo.IME_ACTION_SEARCH) {
        AtworkUtil.hideInput(requireActivity(), binding.vSearchApp.searchEditText)
        val key = binding.vSearchApp.searchEditText.text.toString()

        // An empty query reloads the full list from the first page instead of searching.
        if(TextUtils.isEmpty(key)) {
          appStoreDataConfig = AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID")
          appBundleList.clear()
          selectAppVM.fetchAppsByCategoryId(appStoreDataConfig)
        } else {
          startSearchLocalApp(key, instant = true)
        }
      }
      true
    }

    binding.vSearchApp.searchEditText.addTextChangedListener(object : TextWatcher {
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        binding.vSearchApp.ivClearSearch.visibility =if (!TextUtils.isEmpty(s)) View.VISIBLE else View.GONE
      }
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun afterTextChanged(s: Editable) {}
    })

    // Clearing resets paging and the text, then reloads the full list.
    binding.vSearchApp.ivClearSearch.setOnClickListener {
      appStoreDataConfig = AppStoreDataConfig("APP_STORE_ALL_CATEGORY_ID")
      AtworkUtil.hideInput(requireActivity(), binding.vSearchApp.searchEditText)
      binding.vSearchApp.searchEditText.setText("")

      appBundleList.clear()
      selectAppVM.fetchAppsByCategoryId(appStoreDataConfig)
    }

    binding.ivOrgSwitcher.setOnClickListener {
      OrgSwitcherHelper.setOrgPopupView(PersonalShareInfo.getInstance().getCurrentOrg(ctxApp), requireActivity(), this,
        true
      )
    }

    // setOnClickListener makes the view clickable again, so this null check is what actually
    // blocks confirming without a selection.
    binding.tvSure.setOnClickListener {
      if (selectBundle == null) return@setOnClickListener
      AtworkUtil.hideInput(requireActivity(), binding.vSearchApp.searchEditText)
      val intent = Intent().apply {
        selectBundle?.also {
          // The key is the class's toString form, the word class followed by the full class name;
          // the caller must read the result with the same key.
          putExtra(AppBundles::class.java.toString(), it)
        }
      }
      activity?.setResult(Activity.RESULT_OK, intent)
      onBackPressed()
    }
  }

  /**
   * Reuses the config whose skip the observer has already advanced, so this fetches the next page.
   */
  override fun onLoadMoreRequested() {
    val appStore = selectAppAdapter ?: return
    if(appStore.shouldLoadMore) {
      selectAppVM.fetchAppsByCategoryId(appStoreDataConfig)
    } else {
      appStore.loadMoreEnd()
      appStore.setEnableLoadMore(false)
    }
  }

  /**
   * Instant searches run at once; otherwise the request waits 800 ms, and the new token means only
   * the last search issued is honoured.
   */
  private fun startSearchLocalApp(searchValue: String, instant: Boolean) {
    searchKey = UUID.randomUUID().toString()


    if(instant) {
      searchAppVM.searchApp(mActivity, searchKey, searchValue)
    } else {
      binding.vSearchApp.searchEditText.postDelayed({
        searchAppVM.searchApp(mActivity, searchKey, searchValue)
      }, 800)
    }
  }

  /**
   * Colour and clickability both follow selectBundle, so call this after every change to it.
   */
  private fun changeConfirmBtn(){
    binding.tvSure.run {
      setTextColor(
        SkinThemeResource.getColor(
          ctxApp,
          if (selectBundle == null) {
            color.skin_secondary_text
          } else {
            color.skin_secondary
          }
        )
      )
      isClickable = selectBundle != null
    }
  }
}
