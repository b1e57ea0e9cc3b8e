/*
 * Checks AppSearchHistoryVM against a stub server with a user logged in. searchApp posts a result
 * that carries back the key it was given, together with the matching bundles. A word saved with
 * updateSearchHistoryTag shows up in the history once loadHistoryTags runs.
 */
package com.selnotro.atwork.modules.appstore.vm

import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.appstore.AppsTestSupport.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** App search of the store: results by keyword, and the history of searched words. */
@RunWith(RobolectricTestRunner::class)
class AppSearchHistoryVMTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        AppsTestSupport.login(server, "zhangwei")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun searchFindsTheAppAndRemembersTheWord() {
        val vm = AppSearchHistoryVM()
        // The first argument comes back unchanged as searchKey on the result, so an answer can be
        // matched to the search that asked for it.
        vm.searchApp(AppsTestSupport.context, "k1", "考勤")
        assertTrue(idleUntil { vm.appSearchResultCompat.value != null })
        val result = vm.appSearchResultCompat.value!!
        assertEquals("k1", result.searchKey)
        assertEquals(listOf("app-attendance-main"), result.resultList.map { it.mBundleId })

        vm.updateSearchHistoryTag("考勤")
        // The word is saved first and the history loaded after, so the load sees the update.
        vm.loadHistoryTags()
        assertTrue(idleUntil { vm.historyList.value?.contains("考勤") == true })
    }

    @Test
    fun aWordNoAppHasFindsNothing() {
        val vm = AppSearchHistoryVM()
        // A search with no match still posts a non-null value, so the wait ends and the list is
        // empty.
        vm.searchApp(AppsTestSupport.context, "k2", "不存在的应用")
        assertTrue(idleUntil { vm.appSearchResultCompat.value != null })
        assertTrue(vm.appSearchResultCompat.value!!.resultList.isEmpty())
    }
}
