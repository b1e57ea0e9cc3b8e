/*
 * Picks its screen from the launch intent. Without DisplayMode.Send it shows only the dropbox
 * entry's file name. With Send it builds a list from the shared selection left by earlier dropbox
 * screens. Its send button turns the picked files into file messages and returns them with
 * RESULT_OK before finishing. The shared selection is read here but never cleared.
 */
package com.selnotro.atwork.modules.dropbox.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

/**
 * Saving a chat file into the user's cloud disk: shows the file in question. Opened in
 * [DropboxBaseActivity.DisplayMode.Send] it lists the dropbox files picked so far
 * ([DropboxBaseActivity.mSelectedDropbox], at most "KEY_INTENT_SELECT_MAX") and sends them back as
 * file messages under "KEY_INTENT_SELECT_DROPBOX_SEND". The cloud disk's folder screens are the
 * dropbox module's, which is not in this build.
 */
class SaveToDropboxActivity : DropboxBaseActivity() {

    companion object {
        const val KEY_DROPBOX = "KEY_DROPBOX"
        const val KEY_MESSAGE = "KEY_FILE_TRANSFER_CHAT_MESSAGE"
        const val KEY_DISPLAY_MODE = "KEY_DISPLAY_MODE"
        const val KEY_FROM_CHAT = "KEY_FROM_CHAT"

        /**
         * This intent sets no display mode extra, so onCreate always takes the name-only branch
         * for it.
         */
        @JvmStatic
        fun getIntent(context: Context, dropbox: Dropbox, fileTransferChatMessage: FileTransferChatMessage): Intent =
            Intent(context, SaveToDropboxActivity::class.java)
                .putExtra(KEY_DROPBOX, dropbox)
                .putExtra(KEY_MESSAGE, fileTransferChatMessage)

        @JvmStatic
        fun getIntent(context: Context, dropbox: Dropbox, displayMode: DisplayMode, fromChat: Boolean): Intent =
            Intent(context, SaveToDropboxActivity::class.java)
                .putExtra(KEY_DROPBOX, dropbox)
                .putExtra(KEY_DISPLAY_MODE, displayMode)
                .putExtra(KEY_FROM_CHAT, fromChat)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dropbox = intent.getParcelableExtra<Dropbox>(KEY_DROPBOX)
        // Putting the enum constant on the left means a missing extra (null) also falls into the
        // name-only branch.
        if (DisplayMode.Send != intent.getSerializableExtra(KEY_DISPLAY_MODE)) {
            setContentView(TextView(this).apply { text = dropbox?.mFileName.orEmpty() })
            return
        }

        // When the caller gives no limit, Int.MAX_VALUE means every picked file is kept.
        val max = intent.getIntExtra("KEY_INTENT_SELECT_MAX", Int.MAX_VALUE)
        // Folders are dropped before the limit is applied. With a limit of 2 and the selection
        // [folder, a, b, c], the list becomes [a, b].
        val picked = mSelectedDropbox.filter { !it.mIsDir }.take(max)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val sendView = TextView(this)
        // The label ends with the number of picked files in parentheses, so it matches the rows
        // added below.
        sendView.text = "发送(${picked.size})"
        sendView.setPadding(32, 32, 32, 32)
        // With nothing picked, the button is disabled, so an empty result can never be returned.
        sendView.isEnabled = picked.isNotEmpty()
        sendView.setOnClickListener {
            val messages = ArrayList<ChatPostMessage>()
            // Each message carries only the media id, name and size copied from its dropbox entry.
            picked.mapTo(messages) {
                FileTransferChatMessage().apply {
                    mediaId = it.mMediaId
                    name = it.mFileName
                    size = it.mFileSize
                }
            }
            // The caller reads the message list under this key from its activity result.
            setResult(Activity.RESULT_OK, Intent().putExtra("KEY_INTENT_SELECT_DROPBOX_SEND", messages))
            finish()
        }
        root.addView(sendView)
        picked.forEach { root.addView(TextView(this).apply { text = it.mFileName }) }
        setContentView(root)
    }
}
