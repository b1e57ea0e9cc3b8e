/*
 * Shows one organisation's service apps as a list split into a "notifications on" group and a
 * "notifications off" group, and lets the user switch push for one app or a whole group. The data
 * flows in order: the org's apps are loaded, wrapped as CONTENT entries and sent off in a batch
 * request for their current settings. The reply sets each app's status. Every change of the
 * backing list is then turned by updateRvDataView into the shown list of group headers plus
 * expanded apps. Switch requests show a progress dialog, and the matching LiveData callbacks close
 * it, patch the local statuses and redraw.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.BatchConversionConfigSettings
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.ConversionConfigSettingParticipant
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.request.ConversionConfigSettingRequest
import com.selnotro.atwork.databinding.FragmentBatchInformationNumberSettingChildBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.setting.InformationNotifyStatus
import com.selnotro.atwork.modules.setting.InformationNumberApp
import com.selnotro.atwork.modules.setting.InformationOneKeyType
import com.selnotro.atwork.modules.setting.adapter.BatchInformationNumberSettingAdapter
import com.selnotro.atwork.modules.setting.adapter.ItemInformationNumberClick
import com.selnotro.atwork.modules.setting.vm.SettingVm
import com.selnotro.atwork.support.BackHandledFragment

class BatchInformationNumberSettingChildFragment : BackHandledFragment() {


    /**
     * Holds the view binding from onCreateView to onDestroyView; the binding getter throws outside
     * that window.
     */
    private var _binding: FragmentBatchInformationNumberSettingChildBinding? = null
    private val binding get() = _binding!!

    private lateinit var progressDialogHelper: ProgressDialogHelper

    // 角标Apps
    private val informationNumberApps = ArrayList<InformationNumberApp>()

    // 全部角标Apps
    private val displayInformationNumberApps = ArrayList<InformationNumberApp>()

    /**
     * Null when the fragment has no arguments, and requestServiceAppData then skips the query.
     */
    private val mOrgCode by lazy {
        arguments?.getString("ORG_COE",  "")
    }

    //rv 点击监听adapter
    private lateinit var mAdapter: BatchInformationNumberSettingAdapter

    //获取服务号列表
    private val appListVm by lazy { SettingVm() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment framework adds the returned root to the
        // container itself.
        _binding = FragmentBatchInformationNumberSettingChildBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment keeps no reference to the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here rather than in a field initialiser so that it is given mActivity once the
        // fragment has one.
        progressDialogHelper = ProgressDialogHelper(mActivity)
        requestServiceAppData()

        // Every observer below is bound to viewLifecycleOwner, so no callback touches binding
        // after onDestroyView.
        observeData()
    }

    private fun observeData() {
        appListVm.appListLiveData.observe(this.viewLifecycleOwner) {
            initAdapter(it)
        }

        // 获取当前服务号关联状态回调
        appListVm.conversationSettingsLiveData.observe(this.viewLifecycleOwner) {
            handleData(it)
        }

        // 修改角标推送状态回调
        appListVm.informationNotifyStatus.observe(this.viewLifecycleOwner) {
            hideProgressDialog()
            // For a batch reply, true means the closed apps were switched on. Only apps still in
            // the opposite state are flipped. Example: true with A=CLOSE and B=START makes A START
            // and leaves B as it is.
            val notificationStatus = if (it) InformationNotifyStatus.CLOSE else InformationNotifyStatus.START
            informationNumberApps
                .filter { app->
                    app.notifyStatus == notificationStatus
                }
                .also { list ->
                    list.forEach { info ->
                        info.notifyStatus = if (it) InformationNotifyStatus.START else InformationNotifyStatus.CLOSE
                    }
                }
            updateRvDataView()

            if (it) {
                AtworkToast.showToast(getString(com.selnotro.atwork.R.string.information_number_meesage_multi_start_notify_success))
            }else {
                AtworkToast.showToast(getString(com.selnotro.atwork.R.string.information_number_meesage_multi_close_notify_success))
            }
        }

        // 修改服务号角标推送状态回调
        appListVm.informationSingleNotifyStatus.observe(this.viewLifecycleOwner) {
            hideProgressDialog()
            // The single-app reply arrives as a pair of the new state and the app id it applies
            // to.
            val (start, appId) = it

            val notificationStatus = if (start) InformationNotifyStatus.START else InformationNotifyStatus.CLOSE
            // Only the first app whose id matches takes the new status.
            informationNumberApps
                .filter { app->
                    app.app?.mAppId == appId
                }
                .also { list ->
                    list[0].notifyStatus = notificationStatus
                }

            updateRvDataView()

            if (start) {
                AtworkToast.showToast(getString(R.string.information_number_meesage_start_notify_success))
            }else {
                AtworkToast.showToast(getString(R.string.information_number_meesage_close_notify_success))
            }
        }
    }


    private fun initAdapter(apps: List<App>) {
        // With no apps, only the empty view is shown, and mAdapter and the settings request are
        // skipped.
        if (apps.isEmpty()) {
            binding.noDataView.visibility = View.VISIBLE
            binding.rvApps.visibility = View.GONE
            return
        }
        // Every app starts as a CLOSE content row until handleData receives the server settings.
        informationNumberApps.clear()
        apps.forEach {
            InformationNumberApp().apply {
                app = it
                notifyStatus = InformationNotifyStatus.CLOSE
                oneClickType = InformationOneKeyType.CONTENT
            }.run {
                 informationNumberApps.add(this)
            }
        }

        // The adapter must be assigned before the settings request, because handleData's reply
        // calls updateRvDataView, which calls mAdapter.notifyDataSetChanged.
        LinearLayoutManager(context).let { manager ->
            mAdapter = BatchInformationNumberSettingAdapter(displayInformationNumberApps)
            binding.rvApps.layoutManager = manager
            binding.rvApps.adapter = mAdapter
            // The listener is set on the new adapter each time the app list is rebuilt.
            registerAdapterListener()

            requestBatchConversationSettings(informationNumberApps)
        }
    }


    /**
     * 对数据最后处理
     */
    private fun handleData(conversationSettings: List<ConversionConfigSettingItem>) {
        // Each app takes its status from the first setting whose participant clientId equals the
        // app id. Apps with no match keep their current status.
        informationNumberApps.forEach { app ->
            for (setting in conversationSettings) {
                if (app.app?.mAppId.equals(setting.participant?.clientId)) {
                    // An initial setting on an app with mPushCollapsed counts as off even if
                    // notifyEnabled is set. Otherwise notifyEnabled == true means START, and false
                    // or null means CLOSE.
                    when {
                        app.app?.mPushCollapsed == true && setting.initial -> {
                            app.notifyStatus = InformationNotifyStatus.CLOSE
                            break
                        }
                        setting.notifyEnabled == true -> {
                            app.notifyStatus = InformationNotifyStatus.START
                            break
                        }
                        else -> {
                            app.notifyStatus = InformationNotifyStatus.CLOSE
                            break
                        }
                    }
                }
            }
        }

        updateRvDataView()
    }

    /**
     * 更新全部角标数据
     *
     * 先去获得一个状态，后将其改变
     */
    private fun updateRvDataView() {
        // Header expand states default to true and are otherwise carried over from the headers in
        // the previous display list, so a rebuild keeps them.
        var currentOpenExpandStatus = true
        var currentCloseExpandStatus = true
        val openNumber = informationNumberApps.any { it.notifyStatus == InformationNotifyStatus.START}
        val closeNumber = informationNumberApps.any { it.notifyStatus == InformationNotifyStatus.CLOSE }

        // The START group's header has type ONE_CLICK_CLOSE_NOTIFY, because its action turns that
        // group off. The CLOSE group's header has ONE_CLICK_START_NOTIFY.
        if (displayInformationNumberApps.size > 0) {
            currentOpenExpandStatus = displayInformationNumberApps
                .filter {
                    it.oneClickType == InformationOneKeyType.ONE_CLICK_CLOSE_NOTIFY
                }
                .let { list ->
                    if (list.isEmpty()) true else list[0].expandStatus
                }

            currentCloseExpandStatus = displayInformationNumberApps
                .filter {
                    it.oneClickType == InformationOneKeyType.ONE_CLICK_START_NOTIFY
                }
                .let { list ->
                    if (list.isEmpty()) true else list[0].expandStatus
                }
        }

        // The display list is cleared and refilled in place instead of being replaced. The adapter
        // was built over this same list object.
        displayInformationNumberApps.clear()

        // Resulting order: START header, expanded START apps, CLOSE header, expanded CLOSE apps.
        // Example: A=START plus B and C=CLOSE, all expanded, gives five rows. A header is left out
        // when its group is empty.
        if (openNumber) {
            displayInformationNumberApps.add(InformationNumberApp().apply {
                oneClickType = InformationOneKeyType.ONE_CLICK_CLOSE_NOTIFY
                notifyStatus = InformationNotifyStatus.START
                expandStatus = currentOpenExpandStatus
            })
        }

        // Apps whose expandStatus is false stay in informationNumberApps but are hidden from the
        // shown list.
        displayInformationNumberApps.addAll(informationNumberApps.filter { it.notifyStatus == InformationNotifyStatus.START && it.expandStatus })

        if (closeNumber) {
            displayInformationNumberApps.add(InformationNumberApp().apply {
                oneClickType = InformationOneKeyType.ONE_CLICK_START_NOTIFY
                notifyStatus = InformationNotifyStatus.CLOSE
                expandStatus = currentCloseExpandStatus
            })
        }

        displayInformationNumberApps.addAll(informationNumberApps.filter { it.notifyStatus == InformationNotifyStatus.CLOSE && it.expandStatus})
        mAdapter.notifyDataSetChanged()
    }


    private fun registerAdapterListener() {
        mAdapter.setInformationNumberItemClickListener(object : ItemInformationNumberClick {
            override fun onItemContentStatusSwitch(item: InformationNumberApp) {
                startProgressDialog()
                // This is the target state: true, meaning "turn on", when the item is currently
                // not START.
                val isStartedNotifyStatus = item.notifyStatus != InformationNotifyStatus.START
                val conversionConfigSettingRequest = ConversionConfigSettingRequest().apply {
                    participant = ConversionConfigSettingParticipant().apply {
                        type = "APP"
                        clientId = item.app?.mAppId
                        domainIid = item.app?.mDomainId
                    }
                    notifyEnabled = isStartedNotifyStatus
                }
                // The item must carry an app with an id, because the !! throws otherwise. The
                // progress dialog stays up until the single-status callback.
                appListVm.setConversationSettings("APP", conversionConfigSettingRequest, isStartedNotifyStatus, item.app?.mAppId!!)
            }

            override fun expandItemContent(expandStatus: Boolean, notifyStatus: InformationNotifyStatus) {
                // Sets expandStatus on every app in the given status group and redraws the list
                // after each change.
                informationNumberApps
                    .filter {
                        it.notifyStatus == notifyStatus
                    }
                    .also {
                        it.forEach { item ->
                            item.expandStatus = expandStatus
                            updateRvDataView()
                        }
                    }

            }

            //一键开启/关闭通知栏
            override fun doOneKeyNotifyStatus(oneKeyType: InformationOneKeyType?) {
                // The dialog is shown before the batch request and closed by the
                // informationNotifyStatus observer.
                startProgressDialog()
                handleOneKeyNotifyStatus(oneKeyType)
            }
        })
    }

    /**
     * 一键开启/关闭通知栏
     */
    private fun handleOneKeyNotifyStatus(oneKeyType: InformationOneKeyType?) {
        // Only apps currently in the opposite state are sent. Starting all sends the CLOSE apps
        // with true, and closing all sends the START apps with false.
        when(oneKeyType) {
            InformationOneKeyType.ONE_CLICK_START_NOTIFY -> {
                val closeList = informationNumberApps.filter { it.notifyStatus == InformationNotifyStatus.CLOSE }.toMutableList()
                val list = buildBatchModifyNotifyStatus(closeList, true)
                appListVm.batchModifyConversationSettings(list, true)
            }
            InformationOneKeyType.ONE_CLICK_CLOSE_NOTIFY -> {
                val startList = informationNumberApps.filter { it.notifyStatus == InformationNotifyStatus.START }.toMutableList()
                val list = buildBatchModifyNotifyStatus(startList, false)
                appListVm.batchModifyConversationSettings(list, false)
            }
            else -> {}
        }
    }

    private fun requestServiceAppData() {
        // Its result comes back through appListVm.appListLiveData into initAdapter.
        mOrgCode?.let { appListVm.queryLocalServiceAppByOrgId(it) }
    }

    private fun requestBatchConversationSettings(informationNumberApps: List<InformationNumberApp>) {
        val conversionConfigSettings = buildBatchConversionConfigSettings(informationNumberApps)
        appListVm.requestBatchConversationSettings(conversionConfigSettings)
    }

    private fun buildBatchConversionConfigSettings(informationApps: List<InformationNumberApp>): BatchConversionConfigSettings {
        // Only CONTENT entries become participants, so header rows are never sent. Each
        // participant carries the app id, domain id and type "APP".
        return BatchConversionConfigSettings().apply {
            participants = mutableListOf<ConversionConfigSettingParticipant>().apply {
                informationApps
                    .filter {
                        it.oneClickType == InformationOneKeyType.CONTENT
                    }
                    .forEach {
                        add(
                            ConversionConfigSettingParticipant().apply {
                                clientId = it.app?.mAppId
                                domainIid = it.app?.mDomainId
                                type = "APP"
                            }
                        )
                    }
            }
        }
    }

    /**
     * Builds one settings item per given app, each with that app's participant and the same
     * notifyEnabled value.
     */
    private fun buildBatchModifyNotifyStatus(dataList: List<InformationNumberApp>, status: Boolean): List<ConversionConfigSettingItem> {
        val conversionConfigSettingItems = mutableListOf<ConversionConfigSettingItem>()
        dataList.forEach {
            conversionConfigSettingItems.add(
                ConversionConfigSettingItem().apply {
                    participant = ConversionConfigSettingParticipant().apply {
                        clientId = it.app?.mAppId
                        domainIid = it.app?.mDomainId
                        type = "APP"
                    }
                    notifyEnabled = status
                }
            )
        }
        return conversionConfigSettingItems
    }

    private fun startProgressDialog() {
        // The isShowing check keeps a repeat tap from showing the dialog twice.
        if (!progressDialogHelper.isShowing) {
            progressDialogHelper.show()
        }
    }

    private fun hideProgressDialog() {
        // Dismissal is skipped when mActivity is null.
        if (mActivity != null) {
          if (progressDialogHelper.isShowing) {
              progressDialogHelper.dismiss()
          }
        }
    }
}
