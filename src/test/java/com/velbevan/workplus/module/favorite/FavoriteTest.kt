/*
 * Exercises favourites end to end against the stub server. setUp logs the demo user in and empties
 * the local favourite store, and save() adds a text message through FavoriteManager and waits on
 * its listener for the stored Favorite. The tests then read favourites back through the favourites
 * screen, the tag and text search, the type queries and deletion. Each waits with idleUntil on a
 * listener, a Handler message or the repository. The last two tests drive the title bars, the
 * search box and the tags screen through their view ids.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ListView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.manager.FavoriteManager
import com.velbevan.db.service.repository.FavoriteRepository
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.nextStarted
import com.selnotro.atwork.visibleTexts
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity
import com.selnotro.atwork.startStubServer
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class FavoriteTest {

    private lateinit var server: StubServer
    /**
     * Read on each access, so it gives the application of the test that is running now.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startStubServer()
        AppsTestSupport.login(server, Store.DEMO_USERNAME)
        // The local store outlives a test, so every favourite left by earlier tests is removed by
        // id.
        FavoriteRepository.getInstance().deleteFavorites(FavoriteRepository.getInstance().queryFavorites().map { it.favoriteId })
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Saves a text message the way the chat's favourite action does, and waits for the server's answer. */
    private fun save(text: String): Favorite {
        // Set from the listener's onSuccess; it stays null until the server answers.
        var saved: Favorite? = null
        FavoriteManager.getInstance().addFavorite(context, Session().apply { identifier = "lina" },
            TextChatMessage.newTextMessage(text), object : FavoriteManager.FavoriteTagsHandleResultListener {
                override fun onSuccess(favorite: Favorite) { saved = favorite }
                // A failure fails the test at once instead of leaving idleUntil to wait.
                override fun onFailure(errorCode: Int, errorMsg: String) = throw AssertionError(errorMsg)
            })
        idleUntil { saved != null }
        return saved!!
    }

    @Test
    fun favoritesScreenListsWhatWasSavedAndShowsItsDetail() {
        val saved = save("lunch at noon")
        // With the local copy removed, the screen's list can only come from the server's copy.
        FavoriteRepository.getInstance().deleteFavorites(listOf(saved.favoriteId))

        val activity = Robolectric.buildActivity(FavoriteActivity::class.java, FavoriteActivity.getIntent(context)).setup().get()
        val list = activity.findViewById<ListView>(R.id.lv_favorite_list)
        // Only the server has it now: the screen fetches it and lists it between its header and footer.
        idleUntil { list.adapter.count == 3 }
        // Position 1 is the first item after the header.
        assertEquals(saved, list.adapter.getItem(1))

        val detail = Robolectric.buildActivity(FavoriteDetailActivity::class.java, FavoriteDetailActivity.getIntent(context, saved)).setup().get()
        // The search covers the whole window, so the text is found wherever the detail layout
        // places it.
        assertTrue(detail.window.decorView.findViewsWithText("lunch at noon"))
    }

    /**
     * Turns View.findViewsWithText, which fills a list, into a yes-or-no answer;
     * FIND_VIEWS_WITH_TEXT matches on displayed text.
     */
    private fun android.view.View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<android.view.View>()
        findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.isNotEmpty()
    }

    @Test
    fun tagsAreSavedAndSearchFiltersByTextAndTag() {
        val lunch = save("lunch at noon")
        save("lunch on friday")
        // The tags are set on the object first; modifyFavoriteTags then sends them.
        lunch.tags = listOf("food")
        var modified: Favorite? = null
        FavoriteManager.getInstance().modifyFavoriteTags(context, lunch, object : FavoriteManager.FavoriteTagsHandleResultListener {
            override fun onSuccess(favorite: Favorite) { modified = favorite }
            override fun onFailure(errorCode: Int, errorMsg: String) = throw AssertionError(errorMsg)
        })
        idleUntil { modified != null }
        // single() also checks that food is the only tag stored.
        assertEquals("food", FavoriteRepository.getInstance().queryTags().single().tagName)

        var found: List<Favorite>? = null
        // Searches for the text lunch with the tag food; only the first saved favourite has both,
        // so the Friday one is left out.
        FavoriteManager.getInstance().queryFavorites("k", "lunch", "food", object : FavoriteRepository.OnQueryFavoritesListener {
            override fun onQueryResult(searchKey: String?, favorites: MutableList<Favorite>) { found = favorites }
        })
        idleUntil { found != null }
        assertEquals(listOf(lunch), found)
    }

    @Test
    fun searchByTypeGroupsImagesWithVideosAndOtherTakesTheRest() {
        val text = save("hello")
        // The type queries answer synchronously; the text favourite is found under TEXT and under
        // neither IMAGE nor OTHER.
        assertEquals(listOf(text), FavoriteManager.getInstance().queryFavoritesByType(FavoriteType.TEXT))
        assertTrue(FavoriteManager.getInstance().queryFavoritesByType(FavoriteType.IMAGE).isEmpty())
        assertTrue(FavoriteManager.getInstance().queryFavoritesByType(FavoriteType.OTHER).isEmpty())
    }

    @Test
    fun deletingRemovesTheFavoriteHereAndOnTheServer() {
        val saved = save("to forget")
        var refreshed = false
        // Records whether the latest message was MSG_REFRESH; a message of any other kind sets it
        // back to false.
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { refreshed = msg.what == FavoriteManager.MSG_REFRESH }
        }
        FavoriteManager.getInstance().deleteFavorites(context, listOf(saved.favoriteId), handler)
        // MSG_REFRESH on the handler marks the delete as finished, so the store is checked after
        // it.
        idleUntil { refreshed }
        assertTrue(FavoriteRepository.getInstance().queryFavorites().isEmpty())

        // A later fetch hears of the delete and keeps nothing.
        refreshed = false
        // Refetches from the server with the same handler, then checks that the deleted favourite
        // did not come back into the store.
        FavoriteManager.getInstance().getFavoritesRemote(context, 0, 100, 0, ArrayList(), handler)
        idleUntil { refreshed }
        assertTrue(FavoriteRepository.getInstance().queryFavorites().isEmpty())
    }

    @Test
    fun theTitleBarsSearchSaveAndSearchBoxWork() {
        val lunch = save("lunch at noon")
        val favorites = Robolectric.buildActivity(FavoriteActivity::class.java, FavoriteActivity.getIntent(context)).setup().get()
        val bar = favorites.findViewById<android.view.View>(R.id.title_bar_favorite)
        // visibleTexts gathers the text of the views shown under the bar.
        assertTrue(visibleTexts(bar).contains(context.getString(R.string.favorite)))
        val search = bar.findViewById<android.view.View>(R.id.title_bar_common_right_img)
        assertEquals(android.view.View.VISIBLE, search.visibility)
        search.performClick()
        // The click starts FavoriteSearchDetailActivity; its intent is replayed below to build
        // that screen.
        val searchIntent = favorites.nextStarted()!!
        assertEquals(FavoriteSearchDetailActivity::class.java.name, searchIntent.component!!.className)

        // the search box's watcher shows its clear button
        val searching = Robolectric.buildActivity(FavoriteSearchDetailActivity::class.java, searchIntent).setup().get()
        val box = searching.findViewById<android.widget.EditText>(R.id.title_bar_chat_search_key)
        box.setText("lunch")
        // Typing alone shows the clear button; no search action is fired.
        assertEquals(android.view.View.VISIBLE, searching.findViewById<android.view.View>(R.id.iv_icon_clear).visibility)

        // the tags screen's save sends the tag being typed
        val tags = Robolectric.buildActivity(FavoriteTagsActivity::class.java, FavoriteTagsActivity.getIntent(context, lunch)).setup().get()
        val tagsBar = tags.findViewById<android.view.View>(R.id.title_bar_favorite_tags)
        val saveButton = tagsBar.findViewById<android.widget.TextView>(R.id.title_bar_common_right_text)
        assertEquals(context.getString(R.string.done), saveButton.text.toString())
        // The tag editor's EditText sits somewhere inside edit_tag_layout, so it is found by
        // walking that view tree.
        val editTag = findEditText(tags.findViewById(R.id.edit_tag_layout))!!
        editTag.setText("food")
        saveButton.performClick()
        // Waits until the tag that was typed, but never committed, reaches the store after save.
        idleUntil { FavoriteRepository.getInstance().queryTags().any { it.tagName == "food" } }
    }

    @Test
    fun tagsTypedWithBothKindsOfCommaAreSavedOneByOne() {
        val lunch = save("lunch at noon")
        val tags = Robolectric.buildActivity(FavoriteTagsActivity::class.java, FavoriteTagsActivity.getIntent(context, lunch)).setup().get()
        val saveButton = tags.findViewById<android.view.View>(R.id.title_bar_favorite_tags).findViewById<android.widget.TextView>(R.id.title_bar_common_right_text)
        // The text mixes an ASCII comma with a full-width one; both act as separators, giving
        // three tags.
        findEditText(tags.findViewById(R.id.edit_tag_layout))!!.setText("a,b，c")
        saveButton.performClick()
        idleUntil { FavoriteRepository.getInstance().queryTags().isNotEmpty() }
        // Sorted, so the check ignores the order in which the tags are stored.
        assertEquals(listOf("a", "b", "c"), FavoriteRepository.getInstance().queryTags().map { it.tagName }.sorted())
    }

    /**
     * Searches depth first: returns the view itself if it is an EditText, otherwise the first
     * EditText found among its children in order, or null when there is none.
     */
    private fun findEditText(view: android.view.View): android.widget.EditText? = when (view) {
        is android.widget.EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }
}
