package com.selnotro.atwork.modules.main.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.databinding.ActivityMainBinding
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.chat.util.ClassifiedMsgHelper
import com.selnotro.atwork.modules.boss.service.checkUpgradeDirectly
import com.selnotro.atwork.modules.boss.service.verifyDomainInMain
import com.selnotro.atwork.modules.chat.adapter.MainTabAdapter
import com.selnotro.atwork.modules.chat.service.RoamingMessageService
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.modules.main.MainLifecycleDispatcher
import com.selnotro.atwork.modules.main.getMoreBeeWorksTabs
import com.selnotro.atwork.modules.main.getMoreTabIdId
import com.selnotro.atwork.modules.main.getShowBeeWorksTabByIndex
import com.selnotro.atwork.modules.main.getShowBeeWorksTabs
import com.selnotro.atwork.modules.main.getVpShowBeeWorksTabs
import com.selnotro.atwork.modules.main.checkAndSetGlobalGray
import com.selnotro.atwork.modules.main.adapter.MoreTabsPopAdapter
import com.selnotro.atwork.modules.main.data.TabNoticeManager
import com.selnotro.atwork.modules.main.helper.TabHelper
import com.selnotro.atwork.modules.main.manager.MainTabsManager
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.modules.main.service.DomainSettingsService
import com.selnotro.atwork.infrastructure.model.federation.data.FederationData
import com.selnotro.atwork.infrastructure.shared.FederationPersonalShareInfo
import com.selnotro.atwork.modules.federation.net.remoteQueryFederationsSync
import com.selnotro.atwork.modules.meeting.util.MeetingDialogObserver
import com.selnotro.atwork.modules.app.manager.AppExtensionManager
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.selnotro.atwork.modules.workbench.manager.IWorkbenchManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.workplus.skin.theme.SkinThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The main screen: the tabs the tab configuration gives (server nav bars, the user's own order,
 * or the build's tabs), their fragments in a pager, a tab bar with badges, and a "more" tab whose
 * panel lists the tabs that do not fit.
 */
class MainActivity : BaseActivity() {

    lateinit var binding: ActivityMainBinding
        private set

    private lateinit var tabAdapter: MainTabAdapter

    private val tabViews = ArrayList<ItemHomeTabView>()

    private var moreTabsView: RecyclerView? = null

    private val moreTabsAdapter = MoreTabsPopAdapter()

    /** The selected tab's id; kept across tab refreshes. */
    private var selectedTabId: String? = null

    /** The ids of the pager's tabs: the pager is rebuilt only when they change (its pages stay bound otherwise). */
    private var pagerTabIds: List<String>? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_REFRESH_MAIN_TABS -> refreshTabs()
                TabNoticeManager.ACTION_REFRESH_TAB_NOTICE -> refreshNotices()
                ACTION_SELECT_TAB -> selectTabById(intent.getStringExtra(DATA_TAB))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        checkAndSetGlobalGray(this)
        MainLifecycleDispatcher.bind(this)
        // Meeting notices (a meeting one was invited to is waiting or started) pop up here.
        lifecycle.addObserver(MeetingDialogObserver(this))

        tabAdapter = MainTabAdapter(this)
        binding.mainViewpager.adapter = tabAdapter
        binding.mainViewpager.isUserInputEnabled = false
        binding.homeTabLayout.orientation = LinearLayout.HORIZONTAL
        binding.rlMoreTabsLayout.visibility = View.GONE
        binding.frameMoreTabFragment.visibility = View.GONE
        binding.rlUpdateNotice.visibility = View.GONE
        binding.fabMain.hide()

        moreTabsAdapter.setOnItemClickListener { _, _, position -> selectMoreTab(moreTabsAdapter.getItem(position)) }

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter().apply {
            addAction(ACTION_REFRESH_MAIN_TABS)
            addAction(TabNoticeManager.ACTION_REFRESH_TAB_NOTICE)
            addAction(ACTION_SELECT_TAB)
        })

        // The float notice of schedule reminders listens from now on.
        startService(Intent(this, NewCalendarNoticeFloatPopService::class.java))
        refreshTabs()
        // Local tabs first, then the server's; each change is broadcast and refreshes the bar.
        MainTabsManager.checkMainTabsInitAndRemote(true, null)
        // The domain's settings (features switched off, aliases, limits) for the screens to read.
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching { DomainSettingsService.refreshDomainSettingsSync(applicationContext) }
            // with classified messages on, the user's level in the current organisation is kept for reading them
            ClassifiedMsgHelper.updateOwnerClassifiedLevel(PersonalShareInfo.getInstance().getCurrentOrg(applicationContext))
            // the federations the user chats across, kept for the federation entry and switch
            runCatching {
                val federations = remoteQueryFederationsSync(applicationContext)
                FederationPersonalShareInfo.saveFederations(applicationContext, federations?.map { FederationData(it.serialNo, it.name, it.endpoint, it.logo) })
            }
        }
        // Lite builds: the domain and licence check, and an upgrade the vendor advises.
        if (BeeWorks.getInstance().config.isLite) {
            verifyDomainInMain(this)
            checkUpgradeDirectly(this)
        }
        // The organisation's workbench: once loaded, the tab manager classifies its tab in.
        WorkbenchManager.loadAppBundles(object : IWorkbenchManager.AppBundlesLoadListener {
            override fun onLoaded() {
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(ACTION_REFRESH_WORKBENCH))
            }

            override fun onFail() = Unit
        })
        // The widgets released on the domain, the organisations' apps (the domain's bot apps among
        // them) with their widgets, the organisation's skin theme, the visit log.
        WidgetManager.checkSyncWidgetData()
        AppExtensionManager.setAppCache(this)
        SkinThemeManager.checkSkinThemeAndUpdate()
        BehaviorLogService.getInstance().installLog(applicationContext)
        BehaviorLogService.getInstance().logEnterWorkplus(PersonalShareInfo.getInstance().getCurrentOrg(this), true)
    }

    override fun onResume() {
        super.onResume()
        // What others sent since the last fetch: after login and whenever the main screen returns.
        RoamingMessageService.syncNewMessages(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra(DATA_BACK_TO_FIRST_TAB, false)) {
            getShowBeeWorksTabByIndex(0)?.let { selectTab(it) }
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    /** The floating button of the main screen (list screens hide it while scrolling). */
    fun getFab(): FloatingActionButton = binding.fabMain

    /** The tabs in the bar, in order. */
    fun getShowTabs(): List<BeeWorksTab> = getShowBeeWorksTabs()

    /** The id of the selected tab; null before any tab is shown. */
    fun getSelectedTabId(): String? = selectedTabId

    /** Rebuilds the pager and the bar from the current tab lists. */
    private fun refreshTabs() {
        if (isFinishing) {
            return
        }
        val showTabs = getShowBeeWorksTabs()
        val pagerTabs = getVpShowBeeWorksTabs()
        if (pagerTabs.map { it.id } != pagerTabIds) {
            pagerTabIds = pagerTabs.map { it.id }
            tabAdapter.updateTabs(pagerTabs)
        }

        binding.homeTabLayout.removeAllViews()
        tabViews.clear()
        showTabs.forEach { tab ->
            val tabView = ItemHomeTabView(this)
            TabHelper.decorateTab(tabView, tab)
            tabView.setOnClickListener { selectTab(tab) }
            binding.homeTabLayout.addView(tabView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            tabViews.add(tabView)
        }

        val selected = showTabs.firstOrNull { it.id == selectedTabId && !isMoreTab(it) }
            ?: getMoreBeeWorksTabs().firstOrNull { it.id == selectedTabId }
            ?: showTabs.firstOrNull { !isMockTab(it) && !isMoreTab(it) }
        selected?.let { selectTab(it) }
        refreshNotices()
    }

    /** Shows a tab: a tab of the bar in the pager, the "more" tab as its panel. */
    fun selectTab(tab: BeeWorksTab) {
        if (isMockTab(tab)) {
            return
        }
        if (isMoreTab(tab)) {
            toggleMoreTabs()
            return
        }
        val index = getVpShowBeeWorksTabs().indexOfFirst { it.id == tab.id }
        if (index < 0) {
            selectMoreTab(tab)
            return
        }
        if (selectedTabId != tab.id) {
            BehaviorLogService.getInstance().logClickTab(tab)
        }
        selectedTabId = tab.id
        binding.rlMoreTabsLayout.visibility = View.GONE
        binding.frameMoreTabFragment.visibility = View.GONE
        binding.mainViewpager.visibility = View.VISIBLE
        binding.mainViewpager.setCurrentItem(index, false)
        refreshSelected()
    }

    /** Shows the tab with that id (or feature, as a route names it); unknown ones are ignored. */
    private fun selectTabById(id: String?) {
        if (id.isNullOrEmpty()) {
            return
        }
        val tabs = getShowBeeWorksTabs() + getMoreBeeWorksTabs()
        val tab = tabs.firstOrNull { it.id == id } ?: tabs.firstOrNull { it.tabId.equals(id, ignoreCase = true) } ?: return
        selectTab(tab)
    }

    private fun toggleMoreTabs() {
        if (binding.rlMoreTabsLayout.visibility == View.VISIBLE) {
            binding.rlMoreTabsLayout.visibility = View.GONE
            return
        }
        val list = moreTabsView ?: RecyclerView(this).also {
            it.layoutManager = GridLayoutManager(this, 4)
            it.adapter = moreTabsAdapter
            binding.rlMoreTabsLayout.addView(it)
            moreTabsView = it
        }
        moreTabsAdapter.setList(getMoreBeeWorksTabs().filter { !isMockTab(it) })
        list.visibility = View.VISIBLE
        binding.rlMoreTabsLayout.visibility = View.VISIBLE
    }

    /** Shows a tab of the "more" panel over the pager. */
    private fun selectMoreTab(tab: BeeWorksTab) {
        if (isMockTab(tab)) {
            return
        }
        selectedTabId = tab.id
        binding.rlMoreTabsLayout.visibility = View.GONE
        val fragment = TabHelper.createTabFragment(tab)
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.frameMoreTabFragment.id, fragment, tab.id)
                .commitAllowingStateLoss()
            binding.frameMoreTabFragment.visibility = View.VISIBLE
            binding.mainViewpager.visibility = View.GONE
        }
        refreshSelected()
    }

    private fun refreshSelected() {
        val showTabs = getShowBeeWorksTabs()
        val moreSelected = getMoreBeeWorksTabs().any { it.id == selectedTabId }
        tabViews.forEachIndexed { i, view ->
            val tab = showTabs.getOrNull(i)
            view.isSelected = tab != null && (tab.id == selectedTabId || (moreSelected && isMoreTab(tab)))
        }
    }

    private fun refreshNotices() {
        val showTabs = getShowBeeWorksTabs()
        tabViews.forEachIndexed { i, view ->
            val tab = showTabs.getOrNull(i) ?: return@forEachIndexed
            val notice = TabNoticeManager.getInstance().getTabNotice(tab.id)
            when {
                notice == null || !notice.shouldShowNotice() -> view.showNothing()
                notice.isDigit -> view.setNum(notice.tip.num.toIntOrNull() ?: 0)
                else -> view.showNewMessage()
            }
        }
    }

    private fun isMoreTab(tab: BeeWorksTab) = tab.id == getMoreTabIdId()

    private fun isMockTab(tab: BeeWorksTab) = tab.tabId == "_custom_more_mock_tab_"

    companion object {
        private const val DATA_BACK_TO_FIRST_TAB = "DATA_BACK_TO_FIRST_TAB"

        /** Broadcast by MainTabsManager when the tab lists changed. */
        private const val ACTION_REFRESH_MAIN_TABS = "ACTION_REFRESH_MAIN_TABS"

        /** Heard by MainTabsManager: the workbench changed, its tab is classified again. */
        private const val ACTION_REFRESH_WORKBENCH = "ACTION_REFRESH_WORKBENCH"

        /** Broadcast by the "main view" route to show a tab ([DATA_TAB]: its id). */
        private const val ACTION_SELECT_TAB = "action_select_tab"

        private const val DATA_TAB = "data_tab"

        /** The main screen; [backToFirstTab] shows the first tab when the screen is already open. */
        @JvmStatic
        fun getMainActivityIntent(context: Context, backToFirstTab: Boolean): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(DATA_BACK_TO_FIRST_TAB, backToFirstTab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
