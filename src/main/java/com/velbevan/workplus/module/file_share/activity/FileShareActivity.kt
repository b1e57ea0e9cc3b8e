package com.velbevan.workplus.module.file_share.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.module.file_share.FileShareAction

/**
 * The file share screen: shows which file (FileShareAction) is to be shared. Creating the link is
 * the dropbox module's, which is not in this build.
 */
class FileShareActivity : AtworkBaseActivity() {

    companion object {
        private const val KEY_ACTION = "KEY_FILE_SHARE_ACTION"

        @JvmStatic
        fun startActivity(context: Context, action: FileShareAction) {
            context.startActivity(Intent(context, FileShareActivity::class.java).putExtra(KEY_ACTION, action))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.getParcelableExtra<FileShareAction>(KEY_ACTION)
        setContentView(TextView(this).apply { text = action?.fileId.orEmpty() })
    }
}
