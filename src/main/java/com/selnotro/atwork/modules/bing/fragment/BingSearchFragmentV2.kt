/*
 * Runs a search screen for Bing items. Typed text is handed to BingSearchVM when the keyboard's
 * search action fires. Results arrive through its searchBingList LiveData and are appended to
 * searchList, the same list the adapter displays. Typing, searching, clearing and each arriving
 * batch switch which of the welcome, results and no-data views is visible. Tapping a result opens
 * BingDetailActivityV2 with that item's bingId. onViewCreated must call initData before
 * registerListener, because the lateinit adapter is only assigned in initData.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.velbevan.workplus.module.contact.component.BaseContactItemLoadMoreView
import com.velbevan.workplus.ui.component.common.OnKeyboardStateChangeListener
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.databinding.FragmentSearchBingBinding
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.bing.activity.BingDetailActivityV2
import com.selnotro.atwork.modules.bing.adapter.BingSearchAdapterV2
import com.selnotro.atwork.modules.bing.vm.BingSearchVM
import com.selnotro.atwork.modules.search.component.searchVoice.OnSearchVoiceViewHandleListener
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.model.bing.Bing

class BingSearchFragmentV2 : BingBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    private var _binding: FragmentSearchBingBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroy clears
     * it.
     */
    private val binding: FragmentSearchBingBinding
        get() = _binding!!

    /**
     * Batch-size threshold used by the observer: a batch of 20 or more enables load-more, while a
     * smaller batch ends it.
     */
    private val SEARCH_LIMIT = 20
    private lateinit var adapter: BingSearchAdapterV2
    private val bingSearchVM: BingSearchVM by viewModels()
    /**
     * Passed to the adapter as its data, so clearing or appending here changes what the list shows
     * once notifyDataSetChanged runs.
     */
    private var searchList = ArrayList<Bing>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSearchBingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Creates the adapter and observer; registerListener below depends on the adapter already
        // existing.
        initData()
        registerListener()
        with(binding.vSearchVoiceFloatView) {
            handleInit()
        }
    }

    private fun initView() {
        binding.vSearchBar.etSearchContent.hint = getString(R.string.common_search_action)
        binding.vNoData.tvNoData.setCompoundDrawablesWithIntrinsicBounds(
            null, ContextCompat.getDrawable(
                mActivity!!, com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_nothing
            ), null, null
        )
        binding.vNoData.tvNoData.text = getString(R.string.no_data_temp)
    }

    private fun registerListener() {
        // The clicked position indexes searchList directly, which relies on the adapter being
        // backed by this same list.
        adapter.setOnItemClickListener { _, _, position ->
            searchList[position].run {
                BingDetailActivityV2.startActivity(requireContext(), bingId)
            }
        }

        binding.apply {
            vSearchBar.tvCancel.setOnClickListener {
                onBackPressed()
            }
            vSearchBar.ivIconClear.setOnClickListener {
                resetStatus()
            }
            with(vSearchBar.etSearchContent) {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    // Any edit hides both the results and the no-data view, so old results are not
                    // shown next to new text. The clear icon is visible only while the text is
                    // non-empty.
                    override fun afterTextChanged(s: Editable?) {
                        vSearchBar.ivIconClear.visibility =
                            if (s != null && s.isNotEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        vNoData.root.visibility = View.GONE
                        rvSearchResults.visibility = View.GONE
                    }
                })
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        startSearch()
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs after the search starts.
                    false
                }
            }
            rlSearchWelcome.setOnKeyboardStateListener(object :
                OnKeyboardStateChangeListener {
                override fun onKeyBoardShow(height: Int) {
                    // The voice float view appears only while the keyboard is showing and voice is
                    // enabled in config; onKeyBoardHide hides it again.
                    if (AtworkConfig.VOICE_CONFIG.isEnabled) binding.vSearchVoiceFloatView.visibility =
                        View.VISIBLE
                }

                override fun onKeyBoardHide() {
                    binding.vSearchVoiceFloatView.visibility = View.GONE

                }
            })

            binding.vSearchVoiceFloatView.setOnSearchVoiceViewHandleListener(object :
                OnSearchVoiceViewHandleListener {
                override fun onStart() {}
                override fun noPermission() {
                    // Without voice permission the keyboard is closed.
                    AtworkUtil.hideInput(mActivity, binding.vSearchBar.etSearchContent)
                }

            })
        }
    }

    private fun initData() {
        AtworkUtil.showInput(mActivity, binding.vSearchBar.etSearchContent)
        adapter = BingSearchAdapterV2(mActivity, searchList)
        adapter.setOnLoadMoreListener(this, binding.rvSearchResults)
        binding.rvSearchResults.adapter = adapter

        // Appends each batch instead of replacing the list; startSearch clears the list first so
        // each new query starts empty. For example, a batch of 20 enables load-more with
        // BaseContactItemLoadMoreView, while a batch of 7 calls loadMoreEnd(true).
        bingSearchVM.searchBingList.observe(viewLifecycleOwner) { list ->
            searchList.addAll(list)
            if (list.size >= SEARCH_LIMIT) {
                adapter.setOnLoadMoreListener(
                    this@BingSearchFragmentV2,
                    binding.rvSearchResults
                )
                adapter.setEnableLoadMore(true)
                adapter.setLoadMoreView(BaseContactItemLoadMoreView())
            } else
                adapter.loadMoreEnd(true)

            binding.rvSearchResults.visibility =
                if (searchList.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            adapter.notifyDataSetChanged()
            binding.vNoData.root.apply {
                // The no-data view doubles as the empty-result message, shown with no_data_temp
                // only when the accumulated list is empty.
                visibility = if (searchList.isEmpty()) View.VISIBLE else View.GONE
                text = if (searchList.isEmpty()) getString(R.string.no_data_temp) else ""
            }
        }

    }

    override fun onLoadMoreRequested() {

    }

    /**
     * Shows the no-data view with the search-action label while waiting, hides the keyboard, then
     * passes the adapter and the current text to the view model.
     */
    private fun startSearch() {
        searchList.clear()
        binding.apply {
            rlSearchWelcome.visibility = View.GONE
            rvSearchResults.visibility = View.GONE
            vNoData.root.visibility = View.VISIBLE
            vNoData.root.text = getString(R.string.common_search_action)
        }
        AtworkUtil.hideInput(activity, binding.vSearchBar.etSearchContent)
        bingSearchVM.searchBing(
            mActivity,
            adapter,
            binding.vSearchBar.etSearchContent.text.toString()
        )
    }

    /**
     * Returns to the welcome state. setText("") also triggers afterTextChanged, which hides the
     * clear icon and result views as well.
     */
    private fun resetStatus() {
        searchList.clear()
        binding.vSearchBar.etSearchContent.setText("")
        binding.vSearchBar.ivIconClear.visibility = View.GONE
        binding.rvSearchResults.visibility = View.GONE
        binding.vNoData.root.visibility = View.GONE
        binding.rlSearchWelcome.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Uses binding before _binding is nulled below, since the getter would throw after that.
        AtworkUtil.hideInput(activity, binding.vSearchBar.etSearchContent)
        binding.vSearchVoiceFloatView.handleDestroy()
        _binding = null
        super.onDestroy()
    }
}
