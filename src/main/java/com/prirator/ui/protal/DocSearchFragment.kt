/*
 * Searches documents in one volume or folder and keeps a per-user search history that it shows as
 * tappable tags. After the view is created, listeners are wired first; then initData reads the
 * fragment arguments, builds docCommonReq, creates a DocSearchRepository and a fragment-scoped
 * DocSearchVM, and observes its searchList. A search starts from the Enter key or from a history
 * tag, and it saves the term to history before the repository query runs. The screen switches
 * between the history section and either the result list or a no-results label.
 */
package com.prirator.ui.protal

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.repository.DocSearchRepository
import com.prirator.ui.common.DocSearchTagAdapter
import com.prirator.viewmodel.DocSearchVM
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.velbevan.workplus.ui.component.R as ComponentR

class DocSearchFragment : DocsCenterPortalBaseFragment() {

    /**
     * Uses the folder id when one is set and falls back to the volume id; for example, an empty
     * parentId with volumeId "v1" gives "v1".
     */
    override fun getTransferTag(): String {
        return if (TextUtils.isEmpty(docCommonReq.parentId)) {
            docCommonReq.volumeId
        } else {
            docCommonReq.parentId
        }
    }

    override fun getTabId(): String {
        return "TAB_ID_DIR"
    }


    private var tagAdapter: DocSearchTagAdapter? = null
    /**
     * Holds history newest-first, and each index matches the tag position in tflHistories;
     * initTagData replaces this list with a fresh one.
     */
    private var allTagList: MutableList<String> = ArrayList()
    private var searchView: View? = null
    private var backBtn: ImageView? = null
    var editText: EditText? = null
        private set
    var clearBtn: ImageView? = null
        private set
    private var tvSearchLabel: TextView? = null
    private var tvCancel: TextView? = null
    private var ivDeleteSearch: ImageView? = null
    private var tflHistories: TagFlowLayout? = null
    private var noDocsView: TextView? = null

    private lateinit var docSearchVM: DocSearchVM

    /**
     * The cancel, back, input and clear widgets are looked up inside the title bar view, so if
     * that view is missing they all stay null and the null-safe calls later do nothing.
     */
    override fun initView(view: View) {
        searchView = view.findViewById(R.id.title_bar_search)
        tvCancel = searchView?.findViewById(ComponentR.id.title_bar_common_left_title)
        tvCancel?.setText(ComponentR.string.cancel)
        backBtn = searchView?.findViewById(ComponentR.id.title_bar_chat_search_back)
        editText = searchView?.findViewById(ComponentR.id.title_bar_chat_search_key)
        clearBtn = searchView?.findViewById(ComponentR.id.title_bar_chat_search_cancel)
        noDocsView = view.findViewById(R.id.tv_no_docs)

        tvSearchLabel = view.findViewById(R.id.tv_search_history_label)
        ivDeleteSearch = view.findViewById(R.id.iv_delete_searched_histories)
        tflHistories = view.findViewById(R.id.tfl_search_history_tags)
        rvDocList = view.findViewById(R.id.rv_doc_search_history)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_search
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initData()
    }

    private fun initListener() {
        backBtn?.setOnClickListener {
            activity?.finish()
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The clear button appears only while the box holds text.
                clearBtn?.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            }

        })
        // Only the key-up Enter event triggers a search, so one press searches once, and an empty
        // box is ignored; returning false leaves the key to the EditText's own handling.
        editText?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_UP) {
                //回车键
                if (!TextUtils.isEmpty(editText?.text)) {
                    search()
                }
            }
            false
        }
        clearBtn?.setOnClickListener {
            resetView()
        }
        // Puts the tag's text into the box and searches it; returning true consumes the click.
        tflHistories?.setOnTagClickListener { _, position, _ ->
            val tag = allTagList[position]
            editText?.setText(tag)
            search()
            true
        }
        // Empties both the in-memory and the stored history, and initTagData then hides the tag
        // layout because nothing is stored.
        ivDeleteSearch?.setOnClickListener {
            allTagList.clear()
            LoginUserInfo.getInstance().setDocSearchHistory(context, "")
            initTagData()
        }
    }

    private fun initData() {
        // Without arguments, or without INTENT_DOC_PARAMS, no repository or view model is set up.
        if (arguments == null) return
        arguments?.run {
            if (get("INTENT_DOC_PARAMS") != null) {
                initTagData()
                val docIntentParams = get("INTENT_DOC_PARAMS") as DocIntentParams
                if (get("INTENT_IS_GLOBAL_SEARCH") != null) {
                    // isGlobalSearch keeps its current value unless the caller passes the flag.
                    isGlobalSearch = get("INTENT_IS_GLOBAL_SEARCH") as Boolean
                }
                makeDocCommonRequest(
                    docIntentParams.volumeId,
                    docIntentParams.volumeType,
                    docIntentParams.ownerCode,
                    docIntentParams.parentId,
                    docIntentParams.collectionType,
                    moveMode
                )
                // init repository
                repository = DocSearchRepository()
                docSearchVM = ViewModelProvider(this@DocSearchFragment).get(DocSearchVM::class.java)
                docSearchVM.repository = repository as DocSearchRepository
                // The observer is tied to the view lifecycle, so it stops when the view is
                // destroyed. An empty result only shows the label and leaves the adapter's old
                // data hidden.
                docSearchVM.searchList.observe(viewLifecycleOwner) {
                    if (ListUtil.isEmpty(it)) {
                        showSearchNoResult(true)
                    } else {
                        docList = it
                        showSearchNoResult(false)
                        adapter?.setNewData(it)
                        // Marks the list as complete, because a search delivers all its results at
                        // once.
                        adapter?.loadMoreEnd()
                    }
                }
            }
        }
    }

    /**
     * Both outcomes hide the history section; only the result list or the no-results label differ.
     */
    private fun showSearchNoResult(noResult: Boolean) {
        tvSearchLabel?.visibility = View.GONE
        tflHistories?.visibility = View.GONE
        ivDeleteSearch?.visibility = View.GONE
        if (noResult) {
            noDocsView?.visibility = View.VISIBLE
            rvDocList?.visibility = View.GONE
        } else {
            noDocsView?.visibility = View.GONE
            rvDocList?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns to the history view and reloads tags, so terms saved by earlier searches appear.
     */
    private fun resetView() {
        editText?.setText("")
        tvSearchLabel?.visibility = View.VISIBLE
        tflHistories?.visibility = View.VISIBLE
        ivDeleteSearch?.visibility = View.VISIBLE
        noDocsView?.visibility = View.GONE
        rvDocList?.visibility = View.GONE
        initTagData()
    }

    /**
     * search with the text of the search box
     */
    private fun search() {
        // The term is recorded even if the query later fails; results reach the screen through the
        // searchList observer.
        addSearchHistory()
        lifecycleScope.launch(Dispatchers.Main) {
            (repository as DocSearchRepository).search(
                docCommonReq,
                editText?.text.toString(),
                isGlobalSearch
            )
        }
    }

    /**
     * save search words
     */
    private fun addSearchHistory() {
        val currSearch = editText?.text.toString()
        // The trim happens before the add, so a full list of 21 drops to 20 and grows back to 21,
        // and stored history stays at most 21 terms.
        if (allTagList.size > 20) {
            allTagList.removeLast()
        }
        // Case-insensitive match, so a repeated term is moved to the front instead of being stored
        // twice.
        val item = allTagList.find { it.equals(currSearch, true) }
        if (item != null) {
            allTagList.remove(item)
        }
        // The newest term goes first; it is saved oldest-first as a comma-joined string, so
        // ["b","a"] is stored as "a,b".
        allTagList.add(0, currSearch)
        LoginUserInfo.sInstance.setDocSearchHistory(context, allTagList.reversed().joinToString(","))
    }

    /**
     * init search history tag view
     */
    private fun initTagData() {
        // The stored oldest-first string is split and reversed into newest-first order, and a new
        // adapter is built each time.
        val searchTags = LoginUserInfo.sInstance.getDocSearchHistory(context)
        if (TextUtils.isEmpty(searchTags)) {
            tflHistories?.visibility = View.GONE
        } else {
            tflHistories?.visibility = View.VISIBLE
            allTagList = searchTags.split(",").toMutableList()
            allTagList.reverse()
            tagAdapter = DocSearchTagAdapter(
                activity!!,
                layoutInflater,
                allTagList,
                tflHistories
            )
            tflHistories?.adapter = tagAdapter
        }
    }

    /**
     * Switching organization needs no action on this screen.
     */
    override fun onOrganizationSwitched(orgCode: String) {
    }
}
