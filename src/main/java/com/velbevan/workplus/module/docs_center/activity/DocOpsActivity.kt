package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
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

        const val KEY_SELECT_LIMIT = "KEY_DOC_OPS_SELECT_LIMIT"
        const val KEY_MULTI_SELECT = "KEY_DOC_OPS_MULTI_SELECT"

        /**
         * Opens the document space for the fragment to pick documents (mode 4: choose files, at most
         * limit of them, several when multiSelect); the picked ones wait in SendDocsManager.
         */
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, requestCode: Int, mode: Int, limit: Int, multiSelect: Boolean) {
            val intent = Intent(fragment.requireContext(), DocOpsActivity::class.java)
                .putExtra(KEY_MODE, mode)
                .putExtra(KEY_SELECT_LIMIT, limit)
                .putExtra(KEY_MULTI_SELECT, multiSelect)
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = intent.getSerializableExtra(KEY_MESSAGE) as? FileTransferChatMessage
        setContentView(TextView(this).apply { text = message?.name.orEmpty() })
    }
}
