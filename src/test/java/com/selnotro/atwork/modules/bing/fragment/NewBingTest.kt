/*
 * Composes bings in NewBingActivity, reached from BingMainActivity's new button, and checks what
 * the server stores and what the receiver later sees and can open. setUp logs in the sender and
 * empties SelectedContactList and CommonUtil's private lastTriggerTimes map through reflection. It
 * also grants recording and storage permissions. openCompose, pickMember and received are shared
 * by the tests. Attachments go in through the add-attachment sheet and picker results, links
 * through the add-link box, and voice through BingNewVoiceRecordView with the test writing
 * AudioRecord's file. The last test instead shows a file dialog in a bare FragmentActivity for a
 * file uploaded directly to the media center.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.bing.util.showFileStatusFragmentInAttach
import com.selnotro.atwork.modules.chat.model.toFileStatusInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.idleUntil
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.appstore.AppsTestSupport
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.activity.BingDetailActivityV2
import com.selnotro.atwork.modules.bing.activity.BingMainActivity
import com.selnotro.atwork.modules.bing.activity.NewBingActivity
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.discussion.findViewByText
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.nextStarted
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/** Writing a bing from the bing list's new button and sending it to a colleague; a link and a file it carries open from the list and the detail. */
@RunWith(RobolectricTestRunner::class)
class NewBingTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppsTestSupport.startServer()
        server.store().area<Any>("bing.bings").clear()
        // Every test composes as this login; one test later switches to the receiver to read its
        // list.
        AppsTestSupport.login(server, "zhangwei")
        // The contact selection is static and so outlives a test; the next line likewise empties
        // CommonUtil's lastTriggerTimes, so triggers recorded in earlier tests do not carry over.
        SelectedContactList.clear()
        (CommonUtil::class.java.getDeclaredField("lastTriggerTimes").apply { isAccessible = true }.get(CommonUtil) as MutableMap<*, *>).clear()
        // Permissions are granted on the application before any activity starts.
        shadowOf(AppsTestSupport.context as android.app.Application).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun openCompose(): NewBingActivity {
        val main = Robolectric.buildActivity(BingMainActivity::class.java, BingMainActivity.getIntent(AppsTestSupport.context)).setup().get()
        // The new button must start NewBingActivity; that started intent is then built into a live
        // activity and returned.
        main.findViewById<View>(R.id.tv_bing_main_new).performClick()
        val intent = main.nextStarted()!!
        assertEquals(NewBingActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(NewBingActivity::class.java, intent).setup().get()
    }

    private fun pickMember(activity: NewBingActivity, login: String) {
        activity.findViewById<View>(R.id.vSendTargetView).performClick()
        // The member picker is started for a result, so it is read from the started-for-result
        // queue.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UserSelectActivity::class.java.name, picker.intent.component!!.className)
        val user = server.store().userByLoginName(login)
        // The picked user travels in the static SelectedContactList; the OK result itself carries
        // an empty Intent.
        SelectedContactList.setContactList(listOf(User().apply { mUserId = user.id; mName = user.name }))
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent())
        idleUntil { true }
    }

    /** The bings [login] gets from the stand-in. */
    private fun received(login: String): List<JsonObject> {
        // A fresh token for the login is issued on each call; the type=1 query's result.records
        // array is returned as objects.
        val token = server.store().issueToken(server.store().userByLoginName(login), "test-device").accessToken
        val result = HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "bings?type=1&access_token=" + token)
        return JsonParser.parseString(result.result).asJsonObject.getAsJsonObject("result").getAsJsonArray("records").map { it.asJsonObject }
    }

    @Test
    fun aTextBingWithAnImageReachesTheMember() {
        val activity = openCompose()
        val send = activity.findViewById<TextView>(R.id.title_bar_common_right_text)
        // Sending before any member is picked only shows the bing_select_member toast.
        send.performClick()
        assertEquals(activity.getString(R.string.bing_select_member), ShadowToast.getTextOfLatestToast())

        pickMember(activity, "lina")
        val lina = server.store().userByLoginName("lina").name
        // The label reads the bing_send_to string, a space, then the picked user's name.
        assertEquals(activity.getString(R.string.bing_send_to) + " " + lina, activity.findViewById<TextView>(R.id.tvSendTo).text.toString())
        activity.findViewById<EditText>(R.id.etNewBingContent).setText("下午三点到会议室")

        // the attachment sheet's image row opens the image picker; one image comes back and uploads
        activity.findViewById<View>(R.id.tvAddAttachment).performClick()
        idleUntil { true }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<NewBingFragment>().single()
        // The attachment sheet is a child fragment of NewBingFragment, tagged "add_attachment".
        val sheet = fragment.childFragmentManager.findFragmentByTag("add_attachment") as WorkplusBottomPopDialog
        // earlier starts are set aside, so the picker is the one the image row opens
        while (shadowOf(activity).nextStartedActivityForResult != null) continue
        findViewByText(sheet.requireView(), activity.getString(R.string.label_image_chat_pop))!!.performClick()
        var picker: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // nextStartedActivityForResult removes the entry it returns, so the picker is captured
        // inside the condition rather than read a second time.
        idleUntil { shadowOf(activity).nextStartedActivityForResult?.also { picker = it } != null }
        assertEquals(MediaSelectActivity::class.java.name, picker!!.intent.component!!.className)
        // The file holds 2048 bytes of the value 7; only its name, plan.png, is checked on the
        // stored attachment.
        val image = File(activity.cacheDir, "plan.png").apply { writeBytes(ByteArray(2048) { 7 }) }
        shadowOf(activity).receiveResult(picker!!.intent, Activity.RESULT_OK,
            Intent().putExtra("GET_IMAGE_LIST_FLAG", arrayListOf(ImageItem().apply { filePath = image.path })))
        // an uploaded attachment offers its delete action
        idleUntil { findViewByText(activity.window.decorView, "删除") != null }

        send.performClick()
        // A successful send finishes the activity, which marks the end of sending.
        idleUntil { activity.isFinishing }
        // single() requires the receiver to have exactly one bing, the one just sent.
        val bing = received("lina").single()
        assertEquals("下午三点到会议室", bing.getAsJsonObject("content").get("content").asString)
        // The bing carries a single attachment named after the picked file.
        assertEquals("plan.png", bing.getAsJsonArray("attachments").single().asJsonObject.get("name").asString)
    }

    @Test
    fun aVoiceBingSentAtATimeReachesTheMemberOnlyThen() {
        val activity = openCompose()
        pickMember(activity, "lina")
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<NewBingFragment>().single()

        // record a voice: a tap starts, the next ends it
        activity.findViewById<View>(R.id.tvAddVoice).performClick()
        // The record view's first tap starts recording, which is reached asynchronously; the
        // second tap stops it, and status is DONE at once.
        val voice = activity.findViewById<BingNewVoiceRecordView>(R.id.ivAddVoice)
        voice.performClick()
        idleUntil { voice.status == BingNewVoiceRecordView.Status.RECORDING }
        // Bytes are written at the path AudioRecord reports, so the recording has content; the !!
        // needs recording to have set that path.
        File(AudioRecord.recordPath!!).writeBytes(ByteArray(1024) { 3 })
        voice.performClick()
        assertEquals(BingNewVoiceRecordView.Status.DONE, voice.status)
        // The fragment's private voiceMediaId is read through reflection; it becomes non-empty
        // once the recording is uploaded.
        val voiceMediaId = NewBingFragment::class.java.getDeclaredField("voiceMediaId").apply { isAccessible = true }
        idleUntil { (voiceMediaId.get(fragment) as String).isNotEmpty() }

        // send at a time: the picker proposes a time to come; the chosen time shows on the screen
        val sendOnTime = activity.findViewById<View>(R.id.vSendOnTime)
        val timeShown = activity.findViewById<TextView>(R.id.tvSendOnTime)
        // Opens the time picker, accepts its proposal with the platform's OK, and checks that the
        // label no longer shows the default bing_send_on_time.
        fun pickTime() {
            sendOnTime.performClick()
            findViewByText(ShadowDialog.getLatestDialog().window!!.decorView, activity.getString(android.R.string.ok))!!.performClick()
            assertTrue(timeShown.text.toString() != activity.getString(R.string.bing_send_on_time))
        }
        pickTime()
        // a set time opens its pop-up; deleting it sends at once again
        sendOnTime.performClick()
        idleUntil { true }
        // With a time set, the same click shows the "send_at_time" dialog; its delete resets the
        // label to the default, and a time is then picked again.
        val atTime = fragment.childFragmentManager.findFragmentByTag("send_at_time") as DialogFragment
        atTime.requireView().findViewById<View>(R.id.ivDelete).performClick()
        assertEquals(activity.getString(R.string.bing_send_on_time), timeShown.text.toString())
        pickTime()

        // the send-otherwise pop-up's switch
        activity.findViewById<View>(R.id.vSendBy).performClick()
        idleUntil { true }
        // The "send_other" dialog's switch sets the send-by label to bing_switch_on.
        val other = fragment.childFragmentManager.findFragmentByTag("send_other") as DialogFragment
        other.requireView().findViewById<View>(R.id.wsSendOther).performClick()
        assertEquals(activity.getString(R.string.bing_switch_on), activity.findViewById<TextView>(R.id.textSendBy).text.toString())

        activity.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        idleUntil { activity.isFinishing }
        // setUp emptied the bings, so the store holds just this one.
        val stored = server.store().area<JsonObject>("bing.bings").values.single()
        // The stored content's media_id is the id the voice was uploaded under.
        assertEquals(voiceMediaId.get(fragment), stored.getAsJsonObject("content").get("media_id").asString)
        // delay_trigger is compared with the current time in milliseconds and must lie in the
        // future.
        assertTrue(stored.get("delay_trigger").asLong > System.currentTimeMillis())
        // lina gets it only at that time
        assertEquals(0, received("lina").size)
        // Moving delay_trigger on the stored object to one millisecond before now makes the same
        // query return the bing, so the listing follows the trigger time.
        stored.addProperty("delay_trigger", System.currentTimeMillis() - 1)
        assertEquals(1, received("lina").size)
    }

    @Test
    fun aBingWithAFileAndALinkReachesTheMemberWhoseListAndDetailOpenThem() {
        val activity = openCompose()
        pickMember(activity, "lina")
        activity.findViewById<EditText>(R.id.etNewBingContent).setText("方案请看附件和链接")

        // the attachment sheet's file row opens the file picker; the file picked uploads
        activity.findViewById<View>(R.id.tvAddAttachment).performClick()
        idleUntil { true }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<NewBingFragment>().single()
        val sheet = fragment.childFragmentManager.findFragmentByTag("add_attachment") as WorkplusBottomPopDialog
        // Starts made earlier are cleared, as in the image test, so the next one is the file
        // picker.
        while (shadowOf(activity).nextStartedActivityForResult != null) continue
        findViewByText(sheet.requireView(), activity.getString(R.string.label_file_chat_pop))!!.performClick()
        var picker: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        idleUntil { shadowOf(activity).nextStartedActivityForResult?.also { picker = it } != null }
        assertEquals(FileSelectActivity::class.java.name, picker!!.intent.component!!.className)
        // 4096 bytes of the value 5; the stored attachment must carry the name plan.pdf.
        val file = File(activity.cacheDir, "plan.pdf").apply { writeBytes(ByteArray(4096) { 5 }) }
        shadowOf(activity).receiveResult(picker!!.intent, Activity.RESULT_OK,
            Intent().putExtra("GET_FILE_LIST_FLAG", arrayListOf(FileData().apply { filePath = file.path; title = file.name })))
        idleUntil { findViewByText(activity.window.decorView, "删除") != null }

        // 添加链接 opens its box; the link typed is kept as a row
        val link = "https://wiki.example.com/plan"
        // The add-link button shows the vAddLinkPop box; confirming hides it again and adds a row
        // showing the typed URL.
        activity.findViewById<View>(R.id.tvAddLink).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vAddLinkPop).visibility)
        activity.findViewById<EditText>(R.id.etAddLink).setText(link)
        activity.findViewById<View>(R.id.btnAddLink).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vAddLinkPop).visibility)
        assertTrue(findViewByText(activity.window.decorView, link) != null)

        activity.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        idleUntil { activity.isFinishing }
        // The receiver's single bing carries one attachment and one hyperlink, whose url is the
        // typed link.
        val bing = received("lina").single()
        assertEquals("plan.pdf", bing.getAsJsonArray("attachments").single().asJsonObject.get("name").asString)
        assertEquals(link, bing.getAsJsonArray("hyperlinks").single().asJsonObject.get("url").asString)

        // lina's bing list shows the link; a tap opens it
        AppsTestSupport.login(server, "lina")
        // Logging in as the receiver before building the list shows that user's bings.
        val list = Robolectric.buildActivity(BingMainActivity::class.java, BingMainActivity.getIntent(AppsTestSupport.context)).setup().get()
        idleUntil { findViewByText(list.window.decorView, link) != null }
        // Climbs from the link's text view through its parents to the first BingAttachmentView,
        // the row that takes the click; first() throws if there is none.
        generateSequence(findViewByText(list.window.decorView, link)) { it.parent as? View }.first { it is BingAttachmentView }.performClick()
        val page = list.nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The link opens WebViewActivity with a WebViewControlAction extra whose url is the link.
        assertEquals(link, page.getParcelableExtra<WebViewControlAction>("DATA_WEBVIEW_CONTROL_ACTION")!!.url)

        // the row opens the bing's detail, where the link opens the page and the file its download dialog
        generateSequence(findViewByText(list.window.decorView, "方案请看附件和链接")) { it.parent as? View }.first { it.parent is androidx.recyclerview.widget.RecyclerView }.performClick()
        // The detail is built from the intent the row started.
        val detail = Robolectric.buildActivity(BingDetailActivityV2::class.java, list.nextStarted()!!).setup().get()
        idleUntil { findViewByText(detail.window.decorView, link) != null }
        // Same upward climb as in the list, done inside the detail's window.
        fun row(text: String) = generateSequence(findViewByText(detail.window.decorView, text)) { it.parent as? View }.first { it is BingAttachmentView }
        row(link).performClick()
        assertEquals(link, detail.nextStarted()!!.getParcelableExtra<WebViewControlAction>("DATA_WEBVIEW_CONTROL_ACTION")!!.url)
        row("plan.pdf").performClick()
        // Clicking the file row shows a CommonFileStatusFragment tagged "FILE_DIALOG" among the
        // detail fragment's children, with the file's name on it.
        val shown = detail.supportFragmentManager.fragments.filterIsInstance<BingDetailFragmentV2>().single()
        idleUntil { (shown.childFragmentManager.findFragmentByTag("FILE_DIALOG") as? CommonFileStatusFragment)?.view?.let { findViewByText(it, "plan.pdf") } != null }
    }

    @Test
    fun anAttachmentDownloadedInItsFileDialogCanBeOpened() {
        val context = AppsTestSupport.context
        val file = File(context.cacheDir, "plan.pdf").apply { writeBytes(ByteArray(4096) { 5 }) }
        // The file is uploaded straight to the media center; the !! fails if no media id comes
        // back.
        val mediaId = MediaCenterHttpURLConnectionUtil.getInstance().syncUploadFileAndGetMediaIdOrNull(context, file.path, true)!!
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The attachment uses the uploaded media id, so the dialog can download real content of
        // 4096 bytes.
        val attachment = FileTransferChatMessage().apply { name = "plan.pdf"; this.mediaId = mediaId; size = 4096 }
        showFileStatusFragmentInAttach(host, host.supportFragmentManager, "", attachment.toFileStatusInfo(), null)
        // The dialog is added under "FILE_DIALOG" in the host's manager, and the test waits until
        // its view exists.
        idleUntil { host.supportFragmentManager.findFragmentByTag("FILE_DIALOG")?.view != null }
        val dialog = host.supportFragmentManager.findFragmentByTag("FILE_DIALOG")!!.requireView()

        val button = findViewByText(dialog, context.getString(R.string.download)) as TextView
        button.performClick()
        // Once the download ends, the same button reads open instead of download, and it stays
        // enabled.
        idleUntil { button.text.toString() == context.getString(R.string.open) }
        assertTrue(button.isEnabled)
    }
}
