/*
 * Runs an app search screen with a search box, a result list and a flow of history tags. A query
 * is submitted only by the keyboard's search action or by tapping a history tag, and each search
 * is sent to AppSearchHistoryVM under a fresh random key. The LiveData observers in initData
 * accept only the result whose key matches the latest search, then switch between the result,
 * empty and history views. A local broadcast receiver marks apps in the current results as
 * installed or uninstalled and redraws the list.
 */
package com.selnotro.atwork.modules.appstore.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.module.chat.activity.ServiceMainActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSearchAppBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.modules.app.adapter.SearchAppResultAdapter
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.appstore.vm.AppSearchHistoryVM
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.getCtxApp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import java.util.ArrayList
import java.util.UUID

class AppSearchFragment : BackHandledFragment(R.layout.fragment_search_app) {

    val binding by binding(FragmentSearchAppBinding::bind)

    private val appSearchHistoryVM by viewModels<AppSearchHistoryVM>()

    private lateinit var inflater: LayoutInflater

    private var searchAdapter: SearchAppResultAdapter? = null

    /**
     * Random key of the latest search; a result carrying any other key is dropped.
     */
    private var searchKey = ""

    /**
     * Latest accepted result list; item clicks and the broadcast receiver both index into it.
     */
    private var appBundles: MutableList<AppBundles> = mutableListOf()

    /**
     * Last history list received; showInitialView uses it to decide whether the history section is
     * visible.
     */
    private var tagList = arrayListOf<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()

        registerListener()

        // Registered on each view creation; unregistered only in onDestroy.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(appListRefreshReceiver, IntentFilter().apply {
            addAction("INTENT_APP_INSTALL_ACTION")
            addAction("INTETN_APP_UNINSTALL_ACTION")
        })
    }

    override fun findViews(view: View?) {
        // Kept for the tag adapter, which inflates one view per history tag.
        inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        with(binding) {
            appSearchBar.etSearchContent.apply {
                requestFocus()
                // Queries are capped at 20 characters.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
            }

            AtworkUtil.showInput(mActivity, appSearchBar.etSearchContent)

            // Starts with an empty key and an empty list; showSearchedResult replaces this adapter
            // for each accepted result.
            searchAdapter = SearchAppResultAdapter(this@AppSearchFragment, searchKey, appBundles)
            rvAppSearchResult.adapter = searchAdapter
        }
    }

    private fun registerListener() {
        with(binding) {
            appSearchBar.apply {
                tvCancel.setOnClickListener {
                    ScreenUtils.hideInput(mActivity, etSearchContent)
                    finish()
                }

                ivIconClear.setOnClickListener {
                    etSearchContent.setText("")
                    ivIconClear.visibility = View.GONE
                }

                etSearchContent.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Clearing the box returns to the history view and reloads tags; typing
                        // alone never starts a search.
                        if (TextUtils.isEmpty(s)) {
                            ivIconClear.visibility = View.GONE
                            showInitialView()
                        } else {
                            ivIconClear.visibility = View.VISIBLE
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

                etSearchContent.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        AtworkUtil.hideInput(activity, appSearchBar.etSearchContent)
                        startSearchLocalApp(appSearchBar.etSearchContent.text.toString(), true)
                    }
                    // Returning false reports the editor action as not consumed.
                    false
                }
            }
        }
    }

    private fun initData() {
        appSearchHistoryVM.historyList.observe(viewLifecycleOwner) { list ->
            updateHistoryTag(list!!)
        }

        appSearchHistoryVM.appSearchResultCompat.observe(viewLifecycleOwner) {
            // Example: the user searches "a", then "b" before the first result returns; searchKey
            // now holds the second key, so the late "a" result is ignored.
            if (!searchKey.equals(it.searchKey, true)) {
                return@observe
            }
            // The history tag is recorded before the empty check, so searches with no hits are
            // saved too.
            appSearchHistoryVM.updateSearchHistoryTag(it.searchValue)
            appBundles = it.resultList
            if (it.resultList.isEmpty()) {
                showEmptySearchResult()
                return@observe
            }
            showSearchedResult(it.searchValue)
        }
    }

    private fun startSearchLocalApp(searchValue: String, instant: Boolean) {
        // Generating a new key here makes any result still pending from an earlier search stale.
        searchKey = UUID.randomUUID().toString()
        context?.let { appSearchHistoryVM.appSearchLog(it, searchValue) }
        // Both calls in this fragment pass true; the non-instant path posts the search on the edit
        // text with an 800 ms delay.
        if (instant) {
            appSearchHistoryVM.searchApp(mActivity, searchKey, searchValue)
        } else {
            binding.appSearchBar.etSearchContent.postDelayed({
                appSearchHistoryVM.searchApp(mActivity, searchKey, searchValue)
            }, 800)
        }
    }

    private fun updateHistoryTag(list: ArrayList<String>) {
        tagList = list
        // An empty list hides the section, but a non-empty one does not show it here;
        // showInitialView does that.
        if (ListUtil.isEmpty(list)){
            binding.appSearchHistoryTagView.visibility = View.GONE
        }
        // The adapter is rebuilt on every update; tapping a tag fills the box and searches at
        // once, and its delete icon asks the VM to remove that tag.
        binding.flHistoryTags.adapter = object : TagAdapter<String>(tagList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                val view = inflater.inflate(R.layout.tv_app_search_tag, parent, false)
                val textView: TextView = view.findViewById(R.id.appSearchTagName)
                textView.text = t
                textView.setOnClickListener {
                    binding.appSearchBar.etSearchContent.setText(t)
                    AtworkUtil.hideInput(activity, binding.appSearchBar.etSearchContent)
                    startSearchLocalApp(t, true)
                }
                val deleteTag = view.findViewById<ImageView>(R.id.deleteTag)
                deleteTag.setOnClickListener {
                    appSearchHistoryVM.deleteSearchHistoryTag(t)
                }
                return view
            }

        }
    }

    private fun showSearchedResult(searchValue: String) {
        // If the box was cleared before this result arrived, the history view is shown instead of
        // the stale results.
        if (TextUtils.isEmpty(binding.appSearchBar.etSearchContent.text.toString())){
            showInitialView()
            return
        }

        binding.noDataView.visibility = View.GONE
        binding.rvAppSearchResult.visibility = View.VISIBLE
        binding.appSearchHistoryTagView.visibility = View.GONE

        searchAdapter = SearchAppResultAdapter(this, searchValue, appBundles)
        binding.rvAppSearchResult.adapter = searchAdapter

        searchAdapter?.setOnItemClickListener { _, _, position ->
            val appBundle = appBundles[position]
            // Service bundles open the service screen, apps that are not installed open their
            // detail page, and installed apps go through the common search click handler with the
            // current key.
            if (appBundle.isServiceAppBundle()) {
                ServiceMainActivity.startActivity(requireContext(), appBundle, null)
            } else {
                if (!appBundle.mIsAppInstalled) {
                    AppDetailActivity.startActivity(requireContext(), appBundle)
                    return@setOnItemClickListener
                }
                SearchHelper.handleSearchResultCommonClick(requireActivity(), searchKey, appBundle, SearchAction.DEFAULT, null)
            }
        }
    }

    private fun showEmptySearchResult() {
        binding.noDataView.visibility = View.VISIBLE
        binding.rvAppSearchResult.visibility = View.GONE
        binding.appSearchHistoryTagView.visibility = View.GONE
    }

    private fun showInitialView() {
        binding.noDataView.visibility = View.GONE
        binding.rvAppSearchResult.visibility = View.GONE
        // Visibility follows the cached tagList before the reload; the reloaded list comes back
        // through the historyList observer.
        binding.appSearchHistoryTagView.visibility = if (ListUtil.isEmpty(tagList)) View.GONE else View.VISIBLE
        appSearchHistoryVM.loadHistoryTags()
    }

    override fun onBackPressed(): Boolean {
        ScreenUtils.hideInput(mActivity, binding.appSearchBar.etSearchContent)
        // The fragment finishes itself, then still returns the base class result.
        finish()
        return super.onBackPressed()
    }

    private val appListRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val appId = intent?.getStringExtra("INTENT_APP_ID")
            // Only the current results are searched; if no app matches, the list is just redrawn.
            val matchedApp = appBundles.firstOrNull { it.appId == appId }
            // The action is compared case-insensitively; the install action sets true and any
            // other registered action sets false.
            matchedApp?.mIsAppInstalled = "INTENT_APP_INSTALL_ACTION".equals(intent?.action, true)
            searchAdapter?.notifyDataSetChanged()
        }

    }

    override fun onDestroy() {
        // The application context is used, and LocalBroadcastManager resolves one instance per
        // application, so this reaches the manager the receiver was registered with.
        LocalBroadcastManager.getInstance(getCtxApp()).unregisterReceiver(appListRefreshReceiver)
        super.onDestroy()
    }
}
