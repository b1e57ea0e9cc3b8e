/*
 * Checks DiscussionAddOrModifyCustomEntryActivity on the group that DiscussionTestSupport
 * prepares. The test appends a custom feature to the group's server-side template JSON. It then
 * starts the screen with a matching ChatDetailFeature and a Discussion that carries only the group
 * id. Saves are checked by reading the template's first feature back, not by reading the screen. A
 * rename must keep the url, and an illegal url must show a toast and change nothing.
 */
package com.selnotro.atwork.modules.discussion

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailDefinition
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.activity.DiscussionAddOrModifyCustomEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.selnotro.atwork.idleUntil

/** The group's custom entries: changing one from its screen. */
@RunWith(RobolectricTestRunner::class)
class DiscussionEntryTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own
     * DiscussionTestSupport and its own server, which tearDown stops.
     */
    private val support = DiscussionTestSupport()

    @After
    fun tearDown() {
        support.server.stop()
    }

    /**
     * The raw JSON and the ChatDetailFeature describe the same entry. The JSON is the server copy
     * that a save changes, and the object is what the screen is started with. Both extras are
     * keyed by Class.toString(), which is "class " followed by the full class name.
     */
    private fun openCustomEntry(): DiscussionAddOrModifyCustomEntryActivity {
        val raw = JsonObject().apply {
            addProperty("id", "entry-1")
            addProperty("name", "周报")
            addProperty("icon", "media-1")
            addProperty("feature", "Custom")
            add("layouts", JsonArray().apply { add("2") })
            add("definitions", JsonObject().apply { addProperty("url", "https://example.com/weekly") })
        }
        // feature() reads index 0, so the tests rely on this appended entry being the template's
        // first feature.
        support.discussion.template.getAsJsonArray("features").add(raw)
        val feature = ChatDetailFeature(id = "entry-1", name = "周报", icon = "media-1", feature = ChatDetailFeature.FEATURE_CUSTOM,
            layouts = mutableListOf("2"), definitions = ChatDetailDefinition(url = "https://example.com/weekly"))
        val group = Discussion().apply { mDiscussionId = support.discussion.id }
        val intent = Intent(support.context, DiscussionAddOrModifyCustomEntryActivity::class.java)
            .putExtra(Discussion::class.java.toString(), group)
            .putExtra(ChatDetailFeature::class.java.toString(), feature)
        return Robolectric.buildActivity(DiscussionAddOrModifyCustomEntryActivity::class.java, intent).setup().get()
    }

    private fun feature() = support.discussion.template.getAsJsonArray("features")[0].asJsonObject

    @Test
    fun anAdminRenamesACustomEntry() {
        val activity = openCustomEntry()
        activity.findViewById<EditText>(R.id.et_name).setText("月报")
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()

        // The wait ends when the server holds the new name. The url is then checked to make sure a
        // rename carries the unchanged url over.
        idleUntil { feature()["name"].asString == "月报" }
        assertEquals("https://example.com/weekly", feature()["definitions"].asJsonObject["url"].asString)
    }

    @Test
    fun anIllegalUrlIsRefused() {
        val activity = openCustomEntry()
        // Only the url is edited. The name stays 周报, so the unchanged name below shows that
        // nothing was saved.
        activity.findViewById<EditText>(R.id.et_url).setText("not a link")
        activity.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        // The refusal is shown on the main thread, so one idle of the main looper is enough before
        // reading the latest toast.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(activity.getString(R.string.please_input_legal_url), ShadowToast.getTextOfLatestToast())
        assertEquals("周报", feature()["name"].asString)
    }
}
