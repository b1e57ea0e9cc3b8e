package com.selnotro.atwork.modules.appstore.ui.component

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.app.responseJson.AppApplyItem
import com.selnotro.atwork.modules.appstore.ui.adapter.AppApplyListAdapter
import com.selnotro.atwork.modules.appstore.vm.AppApplyListVM
import com.w6s.model.app.AppApplyConfig

/**
 * One page of the apply list: the applications of one app ([appId]; empty = every app) with
 * [status], matching [kw]. Each page has its own list view model, keyed by app id and status.
 */
class AppApplyListPagerView(
    fa: FragmentActivity,
    private val fragment: Fragment,
    private val appId: String,
    private val status: String,
    private val kw: String,
) : FrameLayout(fa) {

    private val appApplyList = mutableListOf<AppApplyItem>()

    private val vm: AppApplyListVM = ViewModelProvider(fragment)["$status:$appId", AppApplyListVM::class.java]

    private val adapter = AppApplyListAdapter(fragment, appApplyList, vm, status)

    private val recyclerView = RecyclerView(fa)

    private val listObserver = Observer<List<AppApplyItem>> {
        appApplyList.clear()
        appApplyList.addAll(it)
        adapter.notifyDataSetChanged()
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(fa)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        vm.appApplyList.observe(fragment.viewLifecycleOwner, listObserver)
        fetch()
    }

    private fun fetch() {
        vm.fetchAppApplyListRemote(AppApplyConfig(appId = appId, kw = kw), status)
    }

    /** Reloads when the applications of [refreshAppId] changed and this page shows them. */
    fun refreshAppId(refreshAppId: String) {
        if (refreshAppId.isNotEmpty() && (refreshAppId == appId || appId.isEmpty())) {
            fetch()
        }
    }

    /** The page is dropped: it stops following its list. */
    fun clear() {
        vm.appApplyList.removeObserver(listObserver)
        appApplyList.clear()
        adapter.notifyDataSetChanged()
    }
}
