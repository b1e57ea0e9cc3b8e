/*
 * Shows a paged list of red envelope billing records, topped by a ViewPager2 header whose pages
 * switch between income and expenditure. Picking a header page sets selectType, retitles the bar
 * and calls switchPage, which cancels the running request, resets skip to 0 and asks for the first
 * page. requestRecords builds the request from selectType, skip and limit, and collects the result
 * flow in the activity's scope. The first page replaces the adapter data, later pages are
 * appended, and then skip advances. Pull-to-refresh also reloads the header data, while load-more
 * asks for the next page at the current skip.
 */
package com.selnotro.atwork.modules.wallet_1.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.requestJson.BillingListRequestJsonBuilder
import com.selnotro.atwork.databinding.FragmentMyWalletRedEnvelopeRecordsBinding
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.infrastructure.model.wallet_1.RedPacketInfo
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_EXPENDITURE
import com.selnotro.atwork.infrastructure.model.wallet_1.TYPE_INCOME
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.wallet_1.adapter.RedEnvelopeRecordHeadRecyclerAdapter
import com.selnotro.atwork.modules.wallet_1.adapter.RedEnvelopeRecordsAdapter
import com.selnotro.atwork.modules.wallet_1.data.getRecordHeadData
import com.selnotro.atwork.modules.wallet_1.model.RecordHeadPageData
import com.selnotro.atwork.modules.wallet_1.service.getBillingListFlow
import com.selnotro.atwork.modules.wallet_1.util.RedEnvelopeHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job

/**
 * 红包记录
 */
class MyWalletBillingListFragment: BackHandledFragment() {

    private val TAG = "MyWalletBillingListFrag"

    private var _binding: FragmentMyWalletRedEnvelopeRecordsBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so delayed runnables and flow callbacks use
     * _binding?. instead of this getter.
     */
    private val binding get() = _binding!!

    /**
     * Starts as the header pages passed in the arguments; requestHeadInfos later replaces the
     * adapter's list, not this field.
     */
    private var recordHeadPageDatas: ArrayList<RecordHeadPageData>? = arrayListOf()

    private var headerVp: ViewPager2? = null

    private var pagerAdapter: RedEnvelopeRecordHeadRecyclerAdapter? = null

    private var recordAdapter: RedEnvelopeRecordsAdapter? = null

    /**
     * The in-flight records request. Holding it lets reset cancel it, so a late page from the old
     * tab or offset cannot run nextPage or reach the adapter.
     */
    private var job: Job? = null

    /**
     * Offset of the next page to request; 0 marks the first page. With limit 20, skip is 40 after
     * two pages have arrived.
     */
    private var skip = 0
    /**
     * Drives the request's income flag, the title, the starting header page and the type passed to
     * the adapter. handleIntent overwrites it, and Bundle.getInt yields 0 when the key is absent.
     */
    private var selectType: Int? = TYPE_INCOME

    /**
     * Page size, and also the threshold for deciding that the list has ended.
     */
    private val DEFAULT_LIMIT = 20
    private var limit: Int = DEFAULT_LIMIT

    fun nextPage() {
        skip += limit
    }

    /**
     * Cancelling before zeroing keeps the old job from advancing skip after the reset.
     */
    fun reset() {
        cancelJob()
        skip = 0
    }

    fun isFirstPage(): Boolean {
        return skip == 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMyWalletRedEnvelopeRecordsBinding.inflate(inflater, container, false);
        return binding.root;
    }

    @ExperimentalCoroutinesApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order matters: the title and header read selectType and recordHeadPageDatas, so
        // handleIntent must run first. initListener uses the recordAdapter that initViews creates.
        handleIntent()
        initViews()
        initListener()
        initData()
    }

    private fun handleIntent() {
        recordHeadPageDatas = arguments?.getParcelableArrayList("data_record_head_datas")

        selectType = arguments?.getInt("select_type")
    }

    /**
     * 根据红包类型，请求红包记录数据
     */
    @ExperimentalCoroutinesApi
    fun requestRecords() {
        // The income flag is true only when selectType equals TYPE_INCOME. Every RedEnvelopeType
        // is asked for, records are limited to the current time, and paging comes from skip and
        // limit.
        val requestJson = BillingListRequestJsonBuilder.aBillingListRequestJson()
            .withIncome(TYPE_INCOME == selectType)
            .withType(RedEnvelopeType.values())
            .withSkip(skip)
            .withLimit(limit)
            .withEnd_time(TimeUtil.getCurrentTimeInMillis())
            .build()

        // The flow runs in the activity's scope, so it can outlive this view. Results are dropped
        // once the fragment is no longer added, and null responses or missing record lists are
        // skipped.
        job = mActivity.getBillingListFlow(requestJson)
            .cancellable()
            .filterNotNull()
            .filter { isAdded }
            .mapNotNull { it.result?.records }
            .onEach { redPacketInfos ->

                if (isFirstPage()) {
                    setRecordsData(redPacketInfos)
                } else {
                    updateRecordsData(redPacketInfos)
                }

                // A short page ends paging. For example, 7 records call loadMoreEnd(true), while
                // exactly 20 call loadMoreComplete so another load can follow.
                if (redPacketInfos.size < DEFAULT_LIMIT) {
                    recordAdapter?.loadMoreModule?.loadMoreEnd(true)
                } else {
                    recordAdapter?.loadMoreModule?.loadMoreComplete()
                }
                // skip moves on only after a page has been delivered, so a failed request retries
                // the same offset.
                nextPage()

            }.onCompletion {
                // On a cancel by reset this is skipped. Load-more then stays disabled, as refresh
                // and switchPage left it, until the replacement request completes.
                if (it !is CancellationException) {
                    _binding?.recordsRefreshLayout?.isRefreshing = false
                    recordAdapter?.loadMoreModule?.isEnableLoadMore = true
                }
            }.catch { e ->
                recordAdapter?.loadMoreModule?.loadMoreFail()
                // catch sits after onCompletion, so an error still stops the spinner and
                // re-enables load-more before loadMoreFail is reported.
                ErrorHandleUtil.handleError(e)
            }.launchIn(mActivity.getCoroutineScope())

    }

    private fun initViews() {
        initOrUpdateTitle()

        initRecyclerView()
        initRefreshLayout()
        initLoadMore()

        initViewPager()
    }

    /**
     * Runs at setup, on every header page change and from applySkin. It recolours the title bar
     * and picks the title from selectType.
     */
    private fun initOrUpdateTitle() {
        binding.viewRedEnvelopeTitlebar.tvLeftClose.visibility = View.GONE
        binding.viewRedEnvelopeTitlebar.rlTitleBarInner.run {
            setBackgroundColor(ContextCompat.getColor(mActivity, com.velbevan.workplus.resources.R.color.wallet_light_red))
            binding.viewRedEnvelopeTitlebar.titleBarChatDetailBack.setColor(SkinThemeResource.getColor(mActivity, com.velbevan.workplus.resources.skin.R.color.skin_common_text0))
            binding.viewRedEnvelopeTitlebar.tvCenterTitle.setTextColor(SkinThemeResource.getColor(mActivity, com.velbevan.workplus.resources.skin.R.color.skin_common_text0))
        }

        val titleId = if (TYPE_INCOME == selectType) R.string.red_envelope_i_received_title
                        else R.string.red_envelope_i_send_title
        binding.viewRedEnvelopeTitlebar.tvCenterTitle.text = getString(titleId)


    }

    private fun initRecyclerView() {
        binding.recyclerRedEnvelopeRecords.layoutManager = LinearLayoutManager(mActivity)
        recordAdapter = RedEnvelopeRecordsAdapter()
        recordAdapter?.setAnimationEnable(true)
        // Keeps the header pager visible even when the empty view is shown.
        recordAdapter?.setHeaderWithEmptyEnable(true)
        recordAdapter?.setEmptyView(getEmptyDataView())
        binding.recyclerRedEnvelopeRecords.adapter = recordAdapter
    }

    private fun initRefreshLayout() {
        //设置颜色
        binding.recordsRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        // The refresh layout is turned off while the header pager is being dragged (see the touch
        // listener below).
        binding.recordsRefreshLayout.setOnRefreshListener { refresh() }
    }

    private fun initLoadMore() {
        recordAdapter?.loadMoreModule?.setOnLoadMoreListener { loadMore() }
    }

    @ExperimentalCoroutinesApi
    private fun initViewPager() {
        // Inflated with the RecyclerView as parent only for its layout params; it is attached
        // later as the adapter's header.
        val headerView = LayoutInflater.from(mActivity).inflate(R.layout.view_billing_list_header_viewpager, binding.recyclerRedEnvelopeRecords, false);
        headerVp = headerView.findViewById<ViewPager2>(R.id.viewpager_red_envelope_records)
        val rlIndicator = headerView.findViewById<RelativeLayout>(R.id.rl_indicator)

        val indicator_1 = rlIndicator.findViewById<View>(R.id.view_indicator_1)
        val indicator_3 = rlIndicator.findViewById<View>(R.id.view_indicator_3)

        pagerAdapter = RedEnvelopeRecordHeadRecyclerAdapter()
        headerVp?.adapter = pagerAdapter
        pagerAdapter?.setList(recordHeadPageDatas)

        // Page 0 is income and page 1 is expenditure. Posting defers setCurrentItem until the
        // pager has been laid out.
        val currentItem = if (TYPE_INCOME == selectType) 0 else 1
        headerVp?.post {
            headerVp?.setCurrentItem(currentItem)
        }

        headerVp?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Even positions mean income and odd ones expenditure, so position 2 would select
                // income.
                if (position % 2 == 0) {
                    selectType = TYPE_INCOME
                    indicator_1.visibility = View.VISIBLE
                    indicator_3.visibility = View.GONE

                } else {
                    selectType = TYPE_EXPENDITURE
                    indicator_1.visibility = View.GONE
                    indicator_3.visibility = View.VISIBLE
                }

                initOrUpdateTitle()
                // Posted so that the reload runs after this callback returns.
                binding.recyclerRedEnvelopeRecords.post {
                    switchPage()
                }
            }
        })

        // Child 0 of a ViewPager2 is its inner RecyclerView. Every branch returns false, so the
        // pager still handles the touch.
        headerVp?.getChildAt(0)?.setOnTouchListener { v, event ->
            when (event.action) {
                //当手指触摸ViewPager的时候，让SwipeRefreshLayout 失效
                MotionEvent.ACTION_MOVE -> {
                    binding.recordsRefreshLayout.isEnabled = false
                    false
                }
                //当手指离开屏幕，ViewPager不再需要执行滑动事件的时候，让SwipeRefreshLayout恢复执行滑动事件
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.recordsRefreshLayout.isEnabled = true
                    false
                }
                else -> {
                    false
                }
            }
        }

        recordAdapter?.addHeaderView(headerView)
    }

    private fun getEmptyDataView(): View {
        val inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_red_envelope_records_empty, binding.recyclerRedEnvelopeRecords, false);
        return inflate;
    }

    @ExperimentalCoroutinesApi
    private fun refresh() {
        // Load-more is disabled until the new request's onCompletion re-enables it, so a scroll
        // cannot request a page while skip is being reset.
        recordAdapter?.loadMoreModule?.isEnableLoadMore = false
        reset()
        requestHeadInfos()
        requestRecords()
    }

    @ExperimentalCoroutinesApi
    private fun loadMore() {
        // Clears the refresh spinner so it doesn't show alongside the load-more footer; the
        // request uses the current skip.
        binding.recordsRefreshLayout.isRefreshing = false
        requestRecords()
    }

    @ExperimentalCoroutinesApi
    private fun switchPage() {
        // Same as refresh, but without reloading the header data.
        recordAdapter?.loadMoreModule?.isEnableLoadMore = false
        reset()
        requestRecords()
    }

    @ExperimentalCoroutinesApi
    private fun requestHeadInfos() {
        getRecordHeadData(mActivity)
            .onEach { headDatas ->
                updateHeadData(headDatas)
            }
            .catch { e ->
                ErrorHandleUtil.handleError(e)
            }
            .launchIn(mActivity.getCoroutineScope())

    }

    private fun updateHeadData(headerDatas: List<RecordHeadPageData>) {
        // Header data is applied 300 ms after it arrives, on the pager's message queue.
        headerVp?.postDelayed(Runnable {
            pagerAdapter?.setList(headerDatas)
        }, 300)
    }

    private fun cancelJob() {
        job?.cancel()
        job = null
    }

    /**
     * Replaces the whole list 300 ms after the first page arrives. _binding?. skips the post once
     * the view is destroyed.
     */
    fun setRecordsData(setData: List<RedPacketInfo>) {
        val type = selectType
        _binding?.recyclerRedEnvelopeRecords?.postDelayed(Runnable {
            // The type is taken when the page arrives; the page is dropped if the tab changed since.
            if (type == selectType) recordAdapter?.setListAndType(setData, type)
        }, 300)
    }

    /**
     * Appends a later page after the same delay, with the same stale-tab check as setRecordsData.
     */
    fun updateRecordsData(updateData: List<RedPacketInfo>) {
        val type = selectType
        _binding?.recyclerRedEnvelopeRecords?.postDelayed(Runnable {
            if (type == selectType) recordAdapter?.addDataAndType(updateData, type)
        }, 300)
    }

    private fun initListener() {
        binding.viewRedEnvelopeTitlebar.titleBarChatDetailBack.setOnClickListener { onBackPressed() }
        // The adapter handles its own child clicks. The !! depends on initRecyclerView having run
        // first.
        recordAdapter?.setOnItemChildClickListener(recordAdapter!!)

        // Nothing happens when CommonUtil.isFastTrigger returns true for this position's key with
        // 500. Otherwise the item's mainTransactionId is used to load the envelope details.
        recordAdapter?.setOnItemClickListener { adapter, _, position ->

            if (!CommonUtil.isFastTrigger(position.toString(), 500)) {


                (adapter.getItemOrNull(position) as? RedPacketInfo)?.mainTransactionId
                    ?.let { RedEnvelopeHelper.redPacketsDetail(mActivity, it) }
                    ?.mapNotNull { it.result }
                    ?.onEach { redEnvelopeInfo ->
                        val retrunData = RedEnvelopeSelectType(
                            data = KEY_DATA,
                            handledId = const().ALL_MEMBERS_ID,
                            key = if (redEnvelopeInfo.currentUser?.id.equals(redEnvelopeInfo.from?.id)) {
                                // FROM is chosen when the current user's id equals the sender's
                                // id. Kotlin's nullable equals also treats two null ids as equal.
                                FROM
                            } else {
                                REDENVELOPE_TO_ME
                            }
                        )

                        // The loaded envelope is handed on together with the chosen key.
                        RedEnvelopeHelper.dealWithRedEnvelopeByConfig(retrunData, mActivity, redEnvelopeInfo)
                    }
                    ?.catch { e ->
                        ErrorHandleUtil.handleError(e)
                    }
                    ?.launchIn(mActivity.getCoroutineScope())
            }
        }
    }

    private fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending posts and activity-scoped flows may still run after this, which is why they
        // reach the view through _binding?.
        _binding = null;
    }

    override fun applySkin() {
        super.applySkin()
        // Re-applies the title bar colours after a skin change.
        initOrUpdateTitle()
    }

}
