/*
 * Searches document names through DocSearchRepository against a stub server seeded with two files
 * in the user's volume and one in another volume. search builds a fresh repository on each call,
 * observes its result list, runs the search on the IO dispatcher and waits for the first result.
 * The offline test first opens the volume through DocDirRepository so that its documents are
 * stored on the device, then stops the server before searching.
 */
package com.prirator.repository

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.prirator.Resource
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.ui.common.CommonDocsAdapter
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.startStubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.DocsArea
import stubserver.Store
import stubserver.StubServer

/** Searching the document space by name: in a volume, in all of them, and on the device when the server can't be reached. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocSearchRepositoryTest {

    private lateinit var server: StubServer
    private lateinit var activity: AppCompatActivity
    private val volumeId = "vol_zhangwei"

    @Before
    fun setUp() {
        server = startStubServer()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val me = server.store().userByLoginName(Store.DEMO_USERNAME)
        LoginUserInfo.getInstance().setLoginUserAccessToken(activity, server.store().issueToken(me, "test-device").accessToken)
        DocsArea.putFile(server.store(), volumeId, "项目计划.docx", "计划".toByteArray())
        DocsArea.putFile(server.store(), volumeId, "周报.docx", "周报".toByteArray())
        // This file lives in another volume, so only a global search can find it.
        DocsArea.putFile(server.store(), "vol_team", "项目总结.pdf", "总结".toByteArray())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun request() = DocCommonReq.Builder(activity).volumeId(volumeId).volumeType("personal").ownerCode("zhangwei").build()

    private fun search(keyword: String, global: Boolean): List<String> {
        // A fresh repository per call keeps an earlier search result from being reused.
        val repository = DocSearchRepository()
        var found: List<Doc>? = null
        repository.getSearchList().observeForever { found = it }
        GlobalScope.launch(Dispatchers.IO) { repository.search(request(), keyword, global) }
        // Any emission ends the wait, including an empty list.
        idleUntil { found != null }
        return found!!.map { it.docDisplayName }
    }

    @Test
    fun aSearchFindsNamesInTheVolumeOrEverywhere() {
        assertEquals(listOf("项目计划.docx"), search("项目", false))
        // A set is used because the order of results across volumes is not checked.
        assertEquals(setOf("项目计划.docx", "项目总结.pdf"), search("项目", true).toSet())
    }

    @Test
    fun withoutTheServerTheDocumentsOnTheDeviceAreSearched() {
        // opening the volume keeps its documents on the device
        var shown: List<Doc>? = null
        DocDirRepository(request()).getDocList(CommonDocsAdapter()).observeForever { if (it is Resource.Success) shown = it.data }
        // Once both documents are listed, they have also been stored on the device.
        idleUntil { shown?.size == 2 }
        // tearDown will call stop again on the already stopped server.
        server.stop()

        // With the server gone, only the local copy is searched, and only the matching name comes
        // back.
        assertEquals(listOf("周报.docx"), search("周报", false))
    }
}
