/*
 * Keeps the main bottom-tab lists as shared state and rebuilds them from `tabs`. classify first
 * disables tabs switched off by domain feature controls (lite config only), then disables,
 * renames, enables or inserts the workbench tab, then sorts the result into tabsDisplay and calls
 * classifyDisplay. classifyDisplay pads tabsDisplay with filler tabs into tabsSource and splits it
 * into a visible bar of at most five, whose fifth is a "more" tab on overflow, and an overflow
 * list. It then joins both lists and indexes them by tabId and id.
 */
package com.selnotro.atwork.modules.main.model

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.subListSafely
import com.selnotro.atwork.modules.main.manager.MainTabsManager
import com.selnotro.atwork.modules.privacy.AppstorePrivacy
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.w6s.ctxApp
import java.util.concurrent.CopyOnWriteArrayList

object MainTabFilterResult {

    /**
     * Guards the tabs setter, classify and classifyDisplay; classify calls classifyDisplay while
     * holding it, which works because JVM monitors are reentrant.
     */
    private val LOCK = Any()

    /**
     * 标记新版的 sort 策略, 是否可信
     */
    var isSortable = true

    @JvmStatic
    var tabs = ArrayList<BeeWorksTab>()
        // Replaced under the classification's lock, so a classification works on one list.
        set(value) = synchronized(LOCK) { field = value }
    /**
     * Input of classifyDisplay; classify fills it from tabs, and since both are public it can also
     * be set before calling classifyDisplay directly.
     */
    @JvmStatic
    var tabsDisplay = ArrayList<BeeWorksTab>()
    @JvmStatic
    var domainDefaultWorkBenchName = ""

    /**
     * tabsDisplay plus any filler tabs; every other list is cut from it.
     */
    private var tabsSource = CopyOnWriteArrayList<BeeWorksTab>()

    /**
     * Unlike the other lists, this one is cleared and refilled in place, so a held reference sees
     * each rebuild, while old references to the others keep their old contents.
     */
    @JvmStatic
    var tabsShow = CopyOnWriteArrayList<BeeWorksTab>()
        private set

    @JvmStatic
    var tabsShowExcludeMore = CopyOnWriteArrayList<BeeWorksTab>()
        private set

    @JvmStatic
    var tabsMore = CopyOnWriteArrayList<BeeWorksTab>()
        private set

    /**
     * Visible tabs followed by overflow tabs, so it can include the synthetic more tab and filler
     * tabs.
     */
    @JvmStatic
    var tabsAllIncludeMoreAndMock = CopyOnWriteArrayList<BeeWorksTab>()
        private set

    /**
     * 按 tabId 与 id 建立索引
     */
    @JvmStatic
    val tabIdTabMap = HashMap<String, BeeWorksTab>()
    @JvmStatic
    val idTabMap = HashMap<String, BeeWorksTab>()

    @JvmStatic
    fun classify(): Boolean = synchronized(LOCK) {
        // One run at a time (the refreshes come from pool threads): two runs at once would each
        // miss the workbench tab and add it twice.
        // Both results are stored before they are combined, so the workbench step always runs.
        // Writing `a() || b()` would skip it whenever the feature step reported a change.
        val featureChanged = classifyFeature()
        val workbenchChanged = classifyWorkbench()
        // Disabled tabs stay in; only nulls and the synthetic more and filler tabs are dropped, so
        // they are not padded again. sortedBy is stable, so tabs with equal sort keep their order.
        tabsDisplay = this.tabs
            .filterNotNull()
            .filter { tab -> tab.tabId != "_custom_more_tab_" && tab.tabId != "_custom_more_mock_tab_" }
            .sortedBy { it.sort }.toCollection(ArrayList())
        Logger.d("{mainTab}", "0 classify:          after $tabsDisplay")
        classifyDisplay()
        Logger.d("{mainTab}", "1 classify:          after $tabsDisplay")
        // The display lists are rebuilt either way; the result only reports whether a feature or
        // workbench step changed a tab.
        featureChanged || workbenchChanged
    }

    private fun classifyFeature(): Boolean {
        // Feature controls apply only to the lite config; otherwise no tab is touched here.
        if (!BeeWorks.getInstance().config.isLite) {
            return false
        }
        Logger.d("{mainTab}", "classifyFeature:  before ${this.tabs}")


        // 功能未开启, 屏蔽"消息"
        // im 与 message 任一关闭, 都会屏蔽"消息"
        var imControlChanged = false
        if(DomainSettingsManager.getInstance().isFeatureControlDisabled("im") ||
            DomainSettingsManager.getInstance().isFeatureControlDisabled("message")
        ) {
            val chatTab = this.tabs.find { "message".equals(it.tabId, true) }
            if(chatTab != null) {
                // Only a tab that was enabled counts as a change, so a second run with the same
                // settings returns false.
                imControlChanged = chatTab.enabled
                chatTab.enabled = false
            }
        }

        // Every matching tab is disabled.
        val changed = this.tabs.filter { tab ->
            val controled = DomainSettingsManager.getInstance().isFeatureControlDisabled(tab.tabId)
            // The tab with tabId "app" is also disabled for the app-store test account, whatever
            // the domain controls say.
            val noRuleNeeds = AppstorePrivacy.isAppStoreTestAccount() && "app".equals(tab.tabId, true)

            return@filter controled || noRuleNeeds
        }

        var appControlChanged = false
        if (changed.isNotEmpty()) {
            // A change means at least one of them went from enabled to disabled; nothing in this
            // step re-enables a tab.
            appControlChanged = changed.any { it.enabled }
            changed.forEach { it.enabled = false }
        }
        val result = (imControlChanged || appControlChanged)
        Logger.d("{mainTab}", "classifyFeature:   after ${this.tabs}  change: $result")
        return result
    }

    /**
     * Takes the names from the current org's workbench; index only goes into id.
     */
    private fun getWorkbenchBeeWorksTab(index: Int, workbench: Workbench): BeeWorksTab {
        val workbenchTab = BeeWorksTab()
        workbenchTab.id = "workbench_$index"
        workbenchTab.tabId = "workbench"
        workbenchTab.type = "workbench"
        workbenchTab.iconSelected = "w6s_skin_img_tab_workbench_selected"
        workbenchTab.iconUnSelected = "w6s_skin_img_tab_workbench"
        workbenchTab.animationPath = "workbench.json"
        workbenchTab.name = workbench.name
        workbenchTab.twName = workbench.twName
        workbenchTab.enName = workbench.enName
        return workbenchTab
    }

    /**
     * 返回 workbench tab 是否有变化
     */
    private fun classifyWorkbench(): Boolean {
        Logger.d("{mainTab}", "classifyWorkbench:before ${this.tabs}")

        // With the workbench turned off, the tab is kept but disabled, and the result is true only
        // if it was enabled.
        if (!MainTabsManager.workbenchEnable()) {
            val tab = this.tabs.find { it.tabId.equals("workbench", true) }
            var used = false
            if (tab != null) {
                used = tab.enabled
                tab.enabled = false
            }
            Logger.d("{mainTab}", "classifyWorkbench: after ${this.tabs}  change: $used  remove")
            return used
        }

        val workbench = WorkbenchManager.getCurrentOrgWorkbenchWithoutContent()
        if (workbench != null) {
            val tabWorkbench = tabs.find { it.tabId.equals("workbench", true) }
            if (tabWorkbench != null) {
                var used = false
                if (tabWorkbench.name != workbench.name) {
                    tabWorkbench.name = workbench.name
                    used = true
                }
                if (tabWorkbench.twName != workbench.twName) {
                    tabWorkbench.twName = workbench.twName
                    used = true
                }
                if (tabWorkbench.enName != workbench.enName) {
                    tabWorkbench.enName = workbench.enName
                    used = true
                }
                // Unchanged names still count as a change when the tab was disabled, because
                // enabling it below alters the bar.
                if (!used) {
                    used = !tabWorkbench.enabled
                }
                tabWorkbench.enabled = true

                Logger.d("{mainTab}", "classifyWorkbench: after ${this.tabs}  change: $used  modify")
                return used
            } else {
                // The new tab goes in the middle at index (size + 1) / 2: with 4 tabs at index 2,
                // with 5 at index 3, with none at index 0.
                var milliseconds = this.tabs.size
                milliseconds += 1
                val second = milliseconds / 2
                val workbenchTab = getWorkbenchBeeWorksTab(second, workbench)
                workbenchTab.enabled = true

                // Afterwards sort is renumbered by position, replacing earlier values, so the sort
                // in classify keeps this order.
                this.tabs.add(second, workbenchTab)
                // 插入后按位置重新设置 sort
                this.tabs.forEachIndexed { index, beeWorksTab ->
                    beeWorksTab.sort = index
                }

                Logger.d("{mainTab}", "classifyWorkbench: after ${this.tabs}  change: true  add")
                // 有新增
                return true
            }
        }
        // Without a workbench for the current org, an existing workbench tab is left as it is and
        // nothing counts as changed.
        return false
    }


    @JvmStatic
    fun classifyDisplay() {
        synchronized(LOCK) {
            // Order matters: each step reads what an earlier one built, tabsShowExcludeMore and
            // classifyTabAll reading tabsShow and tabsMore, and the maps reading
            // tabsAllIncludeMoreAndMock.
            classifyTabSource()
            classifyTabShow()
            classifyTabShowExcludeMore()
            classifyTabMore()
            classifyTabAll()

            classifyTabMap()
        }
    }

    /**
     * Its tabId is what classify filters out of tabsDisplay; count only makes the id unique.
     */
    fun getMoreBeeWorksTab(count: Int): BeeWorksTab {
        val moreTab = BeeWorksTab()
        moreTab.id = "_custom_more_tab__$count"
        moreTab.tabId = "_custom_more_tab_"
        moreTab.type = "_custom_more_tab_"
        moreTab.iconSelected = "icf://w6s_skin_icf_nav_dot_more_selected"
        moreTab.iconUnSelected = "icf://w6s_skin_icf_nav_dot_more"
        moreTab.animationPath = ""
        moreTab.name = "local://more_tab"
        return moreTab
    }

    /**
     * Filler with transparent icons and an empty name, filtered out of tabsDisplay by its tabId
     * like the more tab.
     */
    fun getMockBeeWorksTab(count: Int): BeeWorksTab {
        val mockTab = BeeWorksTab()
        mockTab.id = "_custom_more_mock_tab__$count"
        mockTab.tabId = "_custom_more_mock_tab_"
        mockTab.type = "_custom_more_mock_tab_"
        mockTab.iconSelected = "ic_transparent"
        mockTab.iconUnSelected = "ic_transparent"
        mockTab.animationPath = ""
        mockTab.name = ""
        return mockTab
    }

    private fun classifyTabSource() {
        val sourceTab = CopyOnWriteArrayList(tabsDisplay)
        // With sorting on, one to five tabs are padded to six, so they always overflow: three tabs
        // show as those three, filler 0 and the more tab, with fillers 1 and 2 under more. Empty
        // lists and lists above five are left as they are.
        if (isSortable && tabsDisplay.isNotEmpty() && tabsDisplay.size <= 5) {
            val mockCount = 6 - tabsDisplay.size
            for (x in 0 until mockCount)
                sourceTab.add(getMockBeeWorksTab(x))
        }
        this.tabsSource = sourceTab
    }

    private fun classifyTabShow() {
        // Over five: the first four plus the more tab; five or fewer, which only happens unpadded,
        // are all shown.
        val show = if (tabsSource.size > 5) {
            tabsSource.subListSafely(0, 4).toMutableList().apply {
                add(getMoreBeeWorksTab(0))
            }
        } else {
            ArrayList(tabsSource)
        }

        tabsShow.clear()
        // Duplicates by BeeWorksTab equality are dropped, so the bar may hold fewer than five.
        tabsShow.addAll(show.filterNotNull().distinct())
    }

    private fun classifyTabShowExcludeMore() {
        tabsShowExcludeMore = if (tabsSource.size > 5) {
            // Drops the last item, the more tab appended in classifyTabShow.
            CopyOnWriteArrayList(tabsShow.subList(0, tabsShow.size - 1))
        } else {
            CopyOnWriteArrayList(tabsShow)
        }
    }

    private fun classifyTabMore() {
        this.tabsMore = if (tabsSource.size > 5) {
            // Everything from the fifth tab on, fillers included; empty when nothing overflows.
            CopyOnWriteArrayList(tabsSource.subListSafely(4, tabsSource.size))
        } else {
            CopyOnWriteArrayList()
        }
    }

    private fun classifyTabAll() {
        this.tabsAllIncludeMoreAndMock = CopyOnWriteArrayList(tabsShow + tabsMore)
    }

    private fun classifyTabMap() {
        // The maps are rebuilt from scratch on each run, so no keys from earlier runs remain.
        this.tabIdTabMap.clear()
        this.idTabMap.clear()
        this.tabsAllIncludeMoreAndMock.toList().forEach {
            // tabIdTabMap keeps the last tab for each tabId, so all fillers share one entry, while
            // idTabMap keeps each under its numbered id.
            this.tabIdTabMap[it.tabId] = it
            this.idTabMap[it.id] = it
        }
    }

    @JvmStatic
    fun getDomainWorkBenchName(): String {
        // Falls back to the localized workbench string while no domain name is set.
        return domainDefaultWorkBenchName.ifEmpty {
            ctxApp.getString(R.string.workbench)
        }
    }
}
