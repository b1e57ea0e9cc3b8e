package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Document operations on a file from elsewhere (mode 1: save a chat file into the document space):
 * shows the file in question. Choosing the folder is the document space's folder screens' work.
 */
class DocOpsActivity : AtworkBaseActivity() {

    companion object {
        const val KEY_MESSAGE = "KEY_FILE_TRANSFER_CHAT_MESSAGE"
        const val KEY_MODE = "KEY_DOC_OPS_MODE"

        @JvmStatic
        fun startActivity(context: Context, fileTransferChatMessage: FileTransferChatMessage, mode: Int) {
            val intent = Intent(context, DocOpsActivity::class.java)
                .putExtra(KEY_MESSAGE, fileTransferChatMessage)
                .putExtra(KEY_MODE, mode)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = intent.getSerializableExtra(KEY_MESSAGE) as? FileTransferChatMessage
        setContentView(TextView(this).apply { text = message?.name.orEmpty() })
    }
}
