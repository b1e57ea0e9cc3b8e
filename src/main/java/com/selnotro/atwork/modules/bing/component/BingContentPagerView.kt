/*
 * A pager page that lists one category of Bing items and keeps that list in step with the shared
 * view model. On creation it attaches a list adapter, subscribes to the single LiveData list
 * picked by type, then asks the view model for local data. Each emission replaces the held list
 * and looks up image-receive permissions for the owners of items with image attachments. The
 * adapter, empty state and click handling are updated only inside that permission callback.
 * Refresh and load-more both go to the view model's remote load: refresh passes -1 as the time,
 * paging passes the stored last time for this type.
 */
package com.selnotro.atwork.modules.bing.component

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.databinding.ViewBingContentPagerBinding
import com.selnotro.atwork.infrastructure.shared.BingShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.bing.activity.BingDetailActivityV2
import com.selnotro.atwork.modules.bing.adapter.BingMainListAdapter
import com.selnotro.atwork.modules.bing.adapter.BingMainPagerAdapter
import com.selnotro.atwork.modules.bing.listener.OnBingItemMoreClickListener
import com.selnotro.atwork.modules.bing.vm.BingMainVM
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.w6s.model.bing.Bing

/**
 * Bing Content name 列表页
 */
class BingContentPagerView(private val fragment: Fragment,
                           private val pagerAdapter: BingMainPagerAdapter,
                           private val mainVM: BingMainVM,
                           private val lifecycleOwner: LifecycleOwner,
                           val type: Int,
                           val listener: OnBingItemMoreClickListener?
): LinearLayout(fragment.requireContext()), BaseQuickAdapter.RequestLoadMoreListener{
    private val binding: ViewBingContentPagerBinding = inflate(ViewBingContentPagerBinding::inflate)

    private var bingListAdapter: BingMainListAdapter? = null

    /**
     * Each observed emission replaces this list rather than appending to it, and the click
     * listener indexes it by position, so it must stay the list last given to the adapter.
     */
    private var bingRoomList: ArrayList<Bing> = arrayListOf()

    init {
        processLoadBingData()
    }

    /**
     * The type parameter shadows the property, so a caller can refresh a category other than this
     * page's own.
     */
    fun onRefresh(type: Int){
        mainVM.loadRemoteDataByType(context, type, binding.rvBingContent, bingListAdapter, -1L)
    }

    fun setSelectMode(isSelect: Boolean){
        bingListAdapter?.setSelectMode(isSelect)
    }

    /**
     * The adapter is created and attached before the observers and the local load, because both of
     * them use bingListAdapter.
     */
    private fun processLoadBingData() {
        bingListAdapter = BingMainListAdapter(fragment, bingRoomList, listener)
        binding.rvBingContent.adapter = bingListAdapter
        bingListAdapter?.setOnLoadMoreListener(this, binding.rvBingContent)

        // The mapping is 0 for all items, 1 for unread, 2 for sent and 3 for new; any other value
        // shows the starred list.
        when(type){
            0 -> {
                observeAllBing()
            }
            1 -> {
                observeUnreadBing()
            }
            3 -> {
                observeNewBing()
            }
            2 -> {
                observeSentBing()
            }
            else -> {
                observeFlagBing()
            }
        }

        mainVM.loadLocalDataByType(context, type, binding.rvBingContent, bingListAdapter)
    }

    private fun observeAllBing(){
        mainVM.allBingList.observe(lifecycleOwner) {
            bingRoomList = it
            onDataObserve()
        }
    }

    private fun observeUnreadBing(){
        mainVM.unreadBingList.observe(lifecycleOwner) {
            bingRoomList = it
            onDataObserve()
            // Only the unread (1) and new (3) pages also report their list to the pager adapter,
            // tagged with the page type.
            pagerAdapter.onPagerDataObserved(it, 1)
        }
    }

    private fun observeSentBing(){
        mainVM.sentBingList.observe(lifecycleOwner) {
            bingRoomList = it
            onDataObserve()
        }
    }

    private fun observeNewBing(){
        mainVM.newBingList.observe(lifecycleOwner) {
            bingRoomList = it
            onDataObserve()
            pagerAdapter.onPagerDataObserved(it, 3)
        }
    }

    private fun observeFlagBing(){
        mainVM.starBingList.observe(lifecycleOwner) {
            bingRoomList = it
            onDataObserve()
        }
    }

    private fun onDataObserve(){
        // An empty emission while the adapter still allows load-more triggers a remote page fetch
        // instead of rendering, so the empty view is not shown yet; the next emission runs this
        // method again.
        if(bingRoomList.isEmpty() && bingListAdapter?.shouldLoadMore == true){
            onLoadMoreRequested()
            return
        }

        //获取 ownerId list
        val idList = arrayListOf<String>()
        // Read once here and used inside the callback, so that the permissions on the logged-in
        // user's own items are left untouched.
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        bingRoomList.forEach {
            // Only items with at least one image attachment add their ownerId, and an owner
            // appears once per such item, so the list can hold duplicates.
            if(it.attachments.isEmpty()) return@forEach

            if(it.attachments.any { bingAttachment -> bingAttachment.isImgType }){
                idList.add(it.ownerId)
            }
        }

        FilePermissionManager.checkReceiveImageDenyAndAllowDataPermission(context, idList){
            (allowData, denyData) ->
            //设置 attachment 权限
            bingRoomList.forEach {
                if(it.attachments.isEmpty()) return@forEach

                if(it.attachments.any { bingAttachment -> bingAttachment.isImgType }){
                    // For an image-bearing item, every attachment gets canReceiveImage set, not
                    // only the image ones.
                    it.attachments.forEach { bingAttachment ->
                        if(loginUserId == it.ownerId) return@forEach

                        // Receiving is allowed unless allowData says false or denyData says true.
                        // An owner missing from both maps gives null != false and null != true, so
                        // it is allowed. allowData true with denyData true gives false.
                        bingAttachment.canReceiveImage = allowData[it.ownerId] != false && denyData[it.ownerId] != true
                    }
                }
            }

            // The empty view and the list are shown exclusively: exactly one of them is visible.
            binding.layoutNoData.root.visibility = if(bingRoomList.isEmpty()) View.VISIBLE else View.GONE
            binding.rvBingContent.visibility = if(bingRoomList.isEmpty()) View.GONE else View.VISIBLE
            bingListAdapter?.setNewData(bingRoomList)
            // The listener is set again on each emission and reads bingRoomList at click time, so
            // position refers to the current list.
            bingListAdapter?.setOnItemClickListener{ _, view, position ->
                val bing = bingRoomList[position]

                // In select mode a tap toggles the item's selection in the view model and redraws
                // the whole list instead of opening the detail screen.
                if(bingListAdapter?.isSelectedMode == true){
                    mainVM.addOrRemoveSelectBing(bing)
                    bingListAdapter?.notifyDataSetChanged()
                    return@setOnItemClickListener
                }
                BingDetailActivityV2.startActivity(context, bing.bingId)
            }
        }
    }

    override fun onLoadMoreRequested() {
        // The next page is fetched using the last Bing time stored for this type. Load-more is
        // then ended and disabled in every case, so scrolling will not request more until it is
        // enabled again.
        if(bingListAdapter?.shouldLoadMore == true) {
            val bingTime = BingShareInfo.getInstance().getLastBingTime(context, type)
            mainVM.loadRemoteDataByType(context, type, binding.rvBingContent, bingListAdapter, bingTime)
        }

        bingListAdapter?.loadMoreEnd(true)
        bingListAdapter?.setEnableLoadMore(false)
        bingListAdapter?.loadMoreComplete()
    }


}
