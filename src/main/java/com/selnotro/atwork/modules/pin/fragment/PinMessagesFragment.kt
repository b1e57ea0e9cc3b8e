/*
 * Lists the pinned messages of one chat session, with local search and pull-to-refresh. The
 * fragment arguments supply the session and say whether the title bar is hidden. initData wires
 * the adapter to mPinMessageDataList, and onResume loads pins from local storage. Typing searches
 * locally, while pull-to-refresh repeats that search when text is present and otherwise fetches
 * from the network. Each result path clears mPinMessageDataList and passes the new rows to
 * updateList, which drops repeated pinIds, sorts newest pin first and hands the list to the
 * adapter after the file permission check.
 */
package com.selnotro.atwork.modules.pin.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.cache.PinCache
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.pin.adapter.PinMessageAdapter
import com.selnotro.atwork.modules.pin.manager.PinDataListener
import com.selnotro.atwork.modules.pin.manager.PinMessageManager
import com.selnotro.atwork.support.BackHandledFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class PinMessagesFragment : BackHandledFragment() , OnRefreshListener {

    /**
     * Set only from the INTENT_SESSION argument, and every query reads session.identifier. If that
     * argument is missing, the first query throws UninitializedPropertyAccessException.
     */
    private lateinit var session: Session
    private var titleView: View? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var etSearch: EditText? = null
    private var mSwipeLayout: SmartRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var tvNoList: TextView? = null
    private var ivIconClear: ImageView? = null


    private var mLayoutManager: RecyclerView.LayoutManager? = null
    private val chatPostMessageList = ArrayList<ChatPostMessage>()
    private var myItemAdapter: PinMessageAdapter? = null
    /**
     * The adapter receives this same list instance, which is cleared and refilled in place rather
     * than replaced.
     */
    private val mPinMessageDataList =  ArrayList<PinMessageData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData has to run first because it sets the session that the listeners' searches and
        // the onResume query read.
        initData()
        registerListener()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from local storage on every resume, so the list is rebuilt after returning from
        // another screen.
        getPinMessageList()
    }

    override fun findViews(view: View?) {
        titleView = view?.findViewById(R.id.title_bar_pin_message)
        ivBack = view?.findViewById(R.id.title_bar_common_back)
        tvTitle = view?.findViewById(R.id.title_bar_common_title)
        etSearch = view?.findViewById(R.id.et_search_pin_message)
        mSwipeLayout = view?.findViewById(R.id.swipeLayout)
        mRecyclerView = view?.findViewById(R.id.rv_pin_message_list)
        tvNoList = view?.findViewById(R.id.tv_no_pin_messages)
        ivIconClear = view?.findViewById(R.id.iv_icon_clear)
    }

    private fun initData() {
        // All setup, including the adapter and layout manager, runs only when arguments exist.
        // Inside run, plain this is the Bundle, hence the qualified this further down.
        arguments?.run {
            if (get("INTENT_SESSION") != null) {
                session = get("INTENT_SESSION") as Session
            }


            if (getBoolean("FROM_CHAT_DETAIL")) {
                titleView!!.visibility = View.GONE
            }
            // Because the argument is an Int resource id, this call resolves to the fragment's
            // getString, not Bundle.getString.
            tvTitle?.text =  getString(R.string.pin_title)

            mLayoutManager = LinearLayoutManager(requireContext())
            myItemAdapter = PinMessageAdapter(mPinMessageDataList, activity!!, session)
            mRecyclerView?.layoutManager = mLayoutManager
            mRecyclerView?.adapter = myItemAdapter
            mSwipeLayout?.setOnRefreshListener(this@PinMessagesFragment)

        }
    }

    private fun registerListener() {
        ivBack?.setOnClickListener {
            finish()
        }
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(textStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(textStr)) {
                    ivIconClear?.visibility = View.VISIBLE
                    searchPinMessage(textStr.toString())
                } else {
                    searchPinMessage("")
                    ivIconClear?.visibility = View.GONE
                }
            }

        })
        ivIconClear?.setOnClickListener {
            // setText also fires onTextChanged, which runs its own empty search and hides the
            // clear icon.
            etSearch?.setText("")
            searchPinMessage("")
        }
    }

    private fun getPinMessageList() {
        PinMessageManager.queryAllPinsByLocal(session.identifier, true, object : PinDataListener<ArrayList<PinMessageData>>() {
            override  fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                // Clearing first makes the local result replace the list instead of merging with
                // earlier rows.
                mPinMessageDataList.clear()
                updateList(result)
            }
        })

    }

    private fun getPinMessageListByNet() {
        // Discussion sessions query with scope DISCUSSION, and any other session uses USER.
        val scope: String = if (session.isDiscussionType) {
            "DISCUSSION"
        } else {
            "USER"
        }
        PinMessageManager.queryPinsByRemote(mActivity, scope, session.identifier, 0, object:PinDataListener<ArrayList<PinMessageData>>(){
            override  fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                // Stops the refresh spinner before any early return, so an empty network result
                // cannot leave it spinning.
                mSwipeLayout?.finishRefresh()
                val mResultList = ArrayList<PinMessageData>()
                if (isFromNet) {
                    // An empty network result leaves the rows already shown untouched.
                    if (result.isEmpty()) {
                        return
                    } else {
                        // remote pins are merged into the cache and the whole cached list is shown
                        mPinMessageDataList.clear()
                        PinCache.getInstance().addPinMessagesToCache(session.identifier, result)
                        mResultList.addAll(PinCache.getInstance().getPinMessageCache(session.identifier))
                    }
                } else {
                    // A non-network result is shown as given, without going through PinCache.
                    mPinMessageDataList.clear()
                    mResultList.addAll(result)
                }
                updateList(mResultList)
            }
        })

    }

    private fun searchPinMessage(searchValue: String) {
        PinMessageManager.searchPinsByLocal(session.identifier, searchValue, object : PinDataListener<ArrayList<PinMessageData>>(){
            override  fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                mSwipeLayout?.finishRefresh()
                mPinMessageDataList.clear()
                updateList(result)
            }
        })
    }

    private fun updateList(mResultList: ArrayList<PinMessageData>) {
        addAllExcludeSame(mResultList)
        // Sorting is skipped for zero or one row, since the order cannot change.
        if (mPinMessageDataList.size > 1) {
            mPinMessageDataList.sortWith(compareByDescending { it.pinTime })
        }
        // The adapter and the empty-state text change only inside this callback, after the
        // permission check has processed the list.
        FilePermissionManager.checkReceiveImageForPinMessagePermissionWorkThread(mPinMessageDataList) {
            myItemAdapter?.run {
                updateData(mPinMessageDataList)
            }
            tvNoList?.visibility = if (mPinMessageDataList.isEmpty()) View.VISIBLE else View.GONE
        }

    }


    /**
     * Callers clear the list first, so this only collapses repeats within one result and keeps the
     * last one. For example, [p1 pinTime 5, p2 pinTime 9, p1 pinTime 7] becomes [p2/9, p1/7],
     * which the descending sort leaves as p2, p1.
     */
    private fun addAllExcludeSame(resultList: ArrayList<PinMessageData>) {

        for (data in resultList) {
            mPinMessageDataList.removeAll { (it.pinId == data.pinId) }
            mPinMessageDataList.add(data)

        }
    }

    override fun onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView?.run {
                // Detaching the adapter and animator and dropping the references lets the
                // RecyclerView and layout manager be freed with the view while the fragment itself
                // lives on.
                itemAnimator = null
                adapter = null
            }
            mRecyclerView = null
        }
        mLayoutManager = null
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With text in the search box, refresh repeats the local search so the filter stays
        // applied. Only an empty box triggers a network fetch.
        if (!TextUtils.isEmpty(etSearch?.text.toString())) {
            searchPinMessage(etSearch?.text.toString())
        } else {
            getPinMessageListByNet()
        }

    }
}
