/*
 * A Robolectric test drives one `FileTransferChatMessage` through its file states and reads the
 * status line each time from a freshly refreshed `ChatFileItemView`. The plain `Application` in
 * `@Config` keeps the app's own application class from starting. The last step shows that a past
 * expiry wins over the downloaded state.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.app.Application
import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The state line of a file in the chat: an expired file is expired whatever was done with it here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatFileItemViewTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * A new view is built for every read, so no text left from an earlier render can pass a check.
     */
    private fun statusOf(message: FileTransferChatMessage): String =
        ChatFileItemView(context).apply { refreshFileItem(message) }.tvFileStatus.text.toString()

    @Test
    fun theStateLineFollowsTheFileAndItsExpiry() {
        val file = FileTransferChatMessage().apply { name = "合同.docx"; size = 1024 }
        assertEquals(context.getString(R.string.chat_file_not_downloaded), statusOf(file))

        file.fileStatus = FileStatus.DOWNLOADING
        file.progress = 40
        // The downloading line is the label, a space, the progress and a percent sign, e.g. 40
        // gives "… 40%".
        assertEquals("${context.getString(R.string.downloading)} 40%", statusOf(file))

        file.fileStatus = FileStatus.DOWNLOADED
        assertEquals(context.getString(R.string.chat_file_downloaded), statusOf(file))

        // Set while the status is still `DOWNLOADED`: one second in the past must show the expired
        // text instead.
        file.expiredTime = System.currentTimeMillis() - 1000
        assertEquals(context.getString(R.string.expired_str), statusOf(file))
    }
}
