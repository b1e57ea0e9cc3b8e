/*
 * Read-only lookups over the tab lists and id maps held in MainTabFilterResult. Positions come in
 * two index spaces, the shown list and the full list (tabsAllIncludeMoreAndMock), and each index
 * helper below uses one of them. Null or unknown inputs give null, -1, false or an empty string
 * rather than an exception.
 */
@file:JvmName("MainTabHelper")

package com.selnotro.atwork.modules.main

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import java.util.concurrent.CopyOnWriteArrayList

fun getVpShowBeeWorksTabs(): CopyOnWriteArrayList<BeeWorksTab> {
    return MainTabFilterResult.tabsShowExcludeMore
}

fun getVpShowBeeWorksTabsSize(): Int {
    return getVpShowBeeWorksTabs().size
}

fun getShowBeeWorksTabs(): CopyOnWriteArrayList<BeeWorksTab> {
    return MainTabFilterResult.tabsShow
}

fun getShowBeeWorksTabsSize(): Int {
    return getShowBeeWorksTabs().size
}

fun getShowBeeWorksTabByIndex(index: Int): BeeWorksTab? {
    val tabsShow = getShowBeeWorksTabs()
    if (tabsShow.isEmpty()) {
        return null
    }

    // Example: with three shown tabs, index 3 or -1 returns null.
    val indexOutOfBoundsException = index < 0 || index >= tabsShow.size
    if (indexOutOfBoundsException) {
        return null
    }

    return tabsShow[index]
}

fun ifShowBeeWorksTabContains(id: String?): Boolean {
    // A null id matches a shown tab whose id is also null.
    return getShowBeeWorksTabs().find { it.id == id } != null
}

fun getMoreBeeWorksTabs(): CopyOnWriteArrayList<BeeWorksTab> {
    return MainTabFilterResult.tabsMore
}

fun getAllBeeWorksTabs(): CopyOnWriteArrayList<BeeWorksTab> {
    return MainTabFilterResult.tabsAllIncludeMoreAndMock
}

fun getIdByTabId(tabId: String?): String {
    if (tabId == null) {
        return ""
    }
    // A missing tab, or a tab with a null id, yields an empty string, as does a null tabId.
    val beeWork = MainTabFilterResult.tabIdTabMap[tabId] ?: return ""

    return beeWork.id ?: ""
}

fun getMessageFragmentId(): String {
    return getIdByTabId("message")
}

fun getMessageFragmentIndex(): Int {
    // This index is in the full tab list, not the shown list.
    return getTabIndexByTabId("message")
}

fun getAppFragmentId(): String {
    return getIdByTabId("app")
}

fun getAboutMeFragmentId(): String {
    return getIdByTabId("me")
}

fun getWorkbenchFragmentId(): String {
    return getIdByTabId("workbench")
}

fun getMoreTabIdId(): String {
    return "_custom_more_tab__0"
}

fun isMoreTabIndex(index: Int): Boolean {
    // A null tab at this shown position compares unequal, so out-of-range indexes give false.
    return getShowBeeWorksTabByIndex(index)?.id == getMoreTabIdId()
}


fun getBeeWorksTabById(id: String?): BeeWorksTab? {
    if (id == null) {
        return null
    }
    return MainTabFilterResult.idTabMap[id]
}

fun getBeeWorksTabByTabId(tabId: String?): BeeWorksTab? {
    if (tabId == null) {
        return null
    }
    return MainTabFilterResult.tabIdTabMap[tabId]
}


fun getBeeWorksTabByIndex(index: Int): BeeWorksTab? {
    val tabs = getAllBeeWorksTabs()
    if (tabs.isEmpty()) {
        return null
    }

    val indexOutOfBoundsException = index < 0 || index >= tabs.size
    if (indexOutOfBoundsException) {
        return null
    }

    return tabs[index]
}


fun getTabIndexById(id: String?): Int {
    if (id == null) {
        return -1
    }
    // Unlike the map lookups, this match ignores case; -1 also covers no match.
    return getAllBeeWorksTabs().indexOfFirst { it.id.equals(id, ignoreCase = true) }
}

fun getTabIndexByTabId(tabId: String?): Int {
    if (tabId == null) {
        return -1
    }
    return getAllBeeWorksTabs().indexOfFirst { it.tabId.equals(tabId, ignoreCase = true) }
}

fun containsTab(id: String?): Boolean {
    if (id == null) {
        return false
    }
    return MainTabFilterResult.idTabMap[id] != null
}
