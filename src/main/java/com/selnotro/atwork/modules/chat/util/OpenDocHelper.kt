/*
 * Turns a document-space item carried by a chat message into a screen: the folder screen started
 * by class name, a file preview dialog, or the online editor. All three paths build their server
 * request from the same message fields through request(), and the two network paths run in the
 * activity's lifecycle scope when it has one. checkDocInfo runs its calls in order: first the
 * access check, then the media id lookup, which only a viewable non-folder item reaches. One
 * shared instance is reached through getInstant; the class holds no state of its own.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.repository.CommonRepository
import com.prirator.utli.canViewItem
import com.prirator.utli.editDoc
import com.prirator.utli.startActivity
import com.prirator.utli.toastMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.model.toFileStatusInfo
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens a document or folder of the document space that a chat card (or a conversation tab) links
 * to: its folder, the document itself (after checking the login user may see it) or its online
 * editor.
 */
class OpenDocHelper private constructor() {

    companion object {
        /**
         * Created once when the companion loads; the private constructor leaves getInstant as the
         * only way to reach it.
         */
        private val instant = OpenDocHelper()

        @JvmStatic
        fun getInstant(): OpenDocHelper = instant

        /**
         * The folder screen is started by this class name string, not by a class reference, so the
         * name must match the screen's real class.
         */
        const val DOC_DIR_ACTIVITY = "com.velbevan.workplus.module.docs_center.activity.DocDirActivity"
    }

    /** Opens the folder holding the item (the volume's root when it has no parent folder). */
    fun openDir(context: Context, docChatMessage: DocChatMessage) {
        // A null parent becomes an empty id, and the title is left empty.
        openFolder(context, docChatMessage, docChatMessage.parentId.orEmpty(), "")
    }

    /**
     * Opens the item when the login user may see it: a folder in the folder screen, a file in the
     * file screen (downloaded from its media, then previewed).
     */
    fun checkDocInfo(activity: Activity, docChatMessage: DocChatMessage) {
        scopeOf(activity).launch(Dispatchers.Main) {
            val repository = CommonRepository()
            // The access check runs on the IO dispatcher; its result comes back to the main thread
            // for the checks below.
            val acl = withContext(Dispatchers.IO) {
                repository.getCurrentItemAcl(request(activity, docChatMessage)).acl
            }
            if (!canViewItem(acl)) {
                toastMessage(activity.getString(R.string.doc_ops_no_auth))
                return@launch
            }
            // Folders stop here and never reach the media id lookup.
            if (docChatMessage.isDir) {
                openFolder(activity, docChatMessage, docChatMessage.id, docChatMessage.name)
                return@launch
            }
            val mediaId = withContext(Dispatchers.IO) {
                // A fresh request is built rather than reusing the one from the access check, and
                // only this copy gets ops set to "media_id".
                repository.getDocMediaId(request(activity, docChatMessage).apply { ops = "media_id" })
            }
            // An empty media id means the lookup gave no file to download, so a failure toast is
            // shown instead.
            if (mediaId.isEmpty()) {
                toastMessage(activity.getString(R.string.doc_ops_fail))
                return@launch
            }
            // The file message is built only so its conversion to file status info can be reused;
            // only the media id and name are set on it.
            val fileMessage = FileTransferChatMessage().apply {
                this.mediaId = mediaId
                name = docChatMessage.name
            }
            (activity as? FragmentActivity)?.supportFragmentManager?.let {
                CommonFileStatusFragment().apply {
                    initBundle("", fileMessage.toFileStatusInfo())
                }.show(it, "DocFile")
            }
        }
    }

    /** Opens the document in the online editor. */
    fun editOnline(activity: Activity, docChatMessage: DocChatMessage) {
        scopeOf(activity).editDoc(activity, request(activity, docChatMessage), docChatMessage.itemType.orEmpty())
    }

    /**
     * The same folder id is passed as both the item id and the parent id of the folder request.
     */
    private fun openFolder(context: Context, docChatMessage: DocChatMessage, folderId: String, title: String) {
        val intent = Intent()
            .putExtra(
                "INTENT_PARAMS", DocIntentParams(
                    itemId = folderId,
                    parentId = folderId,
                    volumeId = docChatMessage.volumeId.orEmpty(),
                    volumeType = docChatMessage.volumeType.orEmpty(),
                    ownerCode = docChatMessage.ownerCode.orEmpty()
                )
            )
            .putExtra("INTENT_DOC_IS_DIR_PATH", true)
            .putExtra("INTENT_DOC_DIR_TITLE", title)
        // Android needs a new task to start an activity from a context that is not an Activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(context, DOC_DIR_ACTIVITY, intent)
    }

    private fun request(activity: Activity, docChatMessage: DocChatMessage): DocCommonReq =
        DocCommonReq.Builder(activity)
            .volumeId(docChatMessage.volumeId)
            .volumeType(docChatMessage.volumeType)
            .ownerCode(docChatMessage.ownerCode)
            .parentId(docChatMessage.parentId)
            .itemId(docChatMessage.id)
            .build()

    /**
     * The lifecycle scope ends pending lookups when the activity is destroyed; without a lifecycle
     * owner, a new MainScope runs them on the main thread.
     */
    private fun scopeOf(activity: Activity): CoroutineScope =
        (activity as? LifecycleOwner)?.lifecycleScope ?: MainScope()
}
