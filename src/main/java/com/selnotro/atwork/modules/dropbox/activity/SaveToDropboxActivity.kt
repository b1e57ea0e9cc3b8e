package com.selnotro.atwork.modules.dropbox.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Saving a chat file into the user's cloud disk: shows the file in question. The cloud disk's
 * folder screens are the dropbox module's, which is not in this build.
 */
class SaveToDropboxActivity : AtworkBaseActivity() {

    companion object {
        const val KEY_DROPBOX = "KEY_DROPBOX"
        const val KEY_MESSAGE = "KEY_FILE_TRANSFER_CHAT_MESSAGE"

        @JvmStatic
        fun getIntent(context: Context, dropbox: Dropbox, fileTransferChatMessage: FileTransferChatMessage): Intent =
            Intent(context, SaveToDropboxActivity::class.java)
                .putExtra(KEY_DROPBOX, dropbox)
                .putExtra(KEY_MESSAGE, fileTransferChatMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dropbox = intent.getParcelableExtra<Dropbox>(KEY_DROPBOX)
        setContentView(TextView(this).apply { text = dropbox?.mFileName.orEmpty() })
    }
}
