/*
 * Helpers that act on one document row. previewDoc records the document as recently used on a
 * background thread, then switches to the main thread. There it opens the local copy if one
 * exists, or starts a download to that same path. Later opens of the same document therefore find
 * the file and open it directly. popupMoreDialog turns the chosen text of a row's "more" menu into
 * a rename, follow, unfavourite or share action on the fragment.
 */
package com.prirator.utli

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.model.getDocLegalLocalPath
import com.prirator.repository.BaseRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.protal.DocRecentAndFavoriteFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.convertDoc
import com.selnotro.atwork.infrastructure.utils.UriCompat
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * Opens the document doc (request names it: volume, item): it goes into the user's recently used
 * list on the server, then a file already on the device opens in a viewer, and one that is not is
 * downloaded first (the transfer list shows it).
 */
fun previewDoc(lifecycleScope: LifecycleCoroutineScope, context: Context?, doc: Doc, request: DocCommonReq, isEdit: Boolean) {
    // With no context nothing runs, and the document is not recorded as recently used either.
    context ?: return
    // The recent-use call and the file check run off the main thread; only the opening or download
    // step moves back to Main.
    lifecycleScope.launch(Dispatchers.IO) {
        addToRecentUse(doc, request)
        val file = File(doc.getDocLegalLocalPath())
        withContext(Dispatchers.Main) {
            if (file.exists()) {
                openLocalFile(context, file, isEdit)
            } else {
                // A context that is not an Activity makes downloadDoc return, so nothing opens and
                // nothing downloads.
                downloadDoc(context as? Activity, doc)
            }
        }
    }
}

private suspend fun addToRecentUse(doc: Doc, request: DocCommonReq) {
    val recentRequest = DocCommonReq.Builder(request.activity)
        .volumeId(doc.volumeId)
        .volumeType(doc.volumeType)
        .ownerCode(doc.ownerCode)
        .itemId(doc.id)
        .ops("add")
        .build()
    // When a RecentUseListRepository is registered under this tag, it does the call. Otherwise the
    // request goes straight to the API with the type and item id put into params as JSON, for
    // example {"type":"recently_usage","item_id":"<doc id>"}.
    val recentRepository = RepositoryManager.getInstance().getRepository("RecentDocsRepositoryTag") as? RecentUseListRepository
    if (recentRepository != null) {
        recentRepository.addRecentDoc(recentRequest, "recently_usage")
        return
    }
    recentRequest.params = JSONObject().put("type", "recently_usage").put("item_id", doc.id).toString()
    try {
        BaseRepository().parseHttpResult(DocsApiService.getInstance().doFileByOps(recentRequest))
    } catch (e: DocError) {
        // Not being listed as recently used does not keep the document from opening.
    }
}

private fun openLocalFile(context: Context, file: File, isEdit: Boolean) {
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
    val intent = Intent(if (isEdit) Intent.ACTION_EDIT else Intent.ACTION_VIEW)
        .setDataAndType(UriCompat.getFileUriCompat(context, file), mimeType)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    // Starting an activity from a non-Activity context needs a new task.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        context.startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        toastMessage(context.getString(R.string.doc_ops_fail))
    }
}

private fun downloadDoc(activity: Activity?, doc: Doc) {
    activity ?: return
    val transfer = DocTransfer().apply {
        // The time suffix gives each download of the same document its own transfer id.
        transferId = doc.id + "_" + System.currentTimeMillis()
        type = 2
        state = 4
        volumeId = doc.volumeId
        volumeType = doc.volumeType
        ownerCode = doc.ownerCode
        parentId = doc.parentId
        itemId = doc.id
        displayName = doc.docDisplayName()
        localPath = doc.getDocLegalLocalPath()
        fileSize = doc.size
        md5 = doc.md5.orEmpty()
    }
    // The folders above the target path are created first, so the download has somewhere to write.
    File(transfer.localPath).parentFile?.mkdirs()
    DownloadingTransferRepository(DocExecutors.getExecutors(), DocDaoManager.getInstance()).startDownloadFile(activity, transfer, true)
}

/**
 * The "more" menu of a row (items: the texts fragment's makePermissionPopUpList gave): rename,
 * share by link, follow or stop following, take out of the favourites. request names the item.
 */
fun popupMoreDialog(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity,
    fragment: DocsCenterPortalBaseFragment,
    items: List<String>,
    request: DocCommonReq,
    docShower: DocShower,
    adapter: CommonDocsAdapter?,
    adapterType: String,
    fromSearch: Boolean
) {
    // The bottom dialog is shown through the support fragment manager, so without a
    // FragmentActivity there is no menu.
    val fragmentActivity = activity as? FragmentActivity ?: return
    val dialog = WorkplusBottomPopDialog()
    dialog.refreshData(items.toTypedArray())
    // The chosen item is matched against string resources by text, so the labels in items must
    // come from these same resources. An unmatched text only dismisses the dialog.
    dialog.setItemOnListener { item ->
        dialog.dismiss()
        // Rename, follow and unfavourite act only when the fragment is a
        // DocRecentAndFavoriteFragment; for other fragments these choices do nothing. Sharing
        // works from any fragment.
        val recentAndFavorite = fragment as? DocRecentAndFavoriteFragment
        when (item) {
            activity.getString(R.string.doc_more_item_rename) -> recentAndFavorite?.renameFileDialog(docShower, adapterType)

            // Both labels take this branch. The op follows the row's current state: a followed row
            // sends "un_follow", any other row sends "follow".
            activity.getString(R.string.doc_follow), activity.getString(R.string.doc_cancel_follow) -> {
                val followRequest = DocCommonReq.Builder(activity)
                    .volumeId(docShower.volumeId())
                    .volumeType(docShower.volumeType())
                    .ownerCode(docShower.ownerCode())
                    .itemId(docShower.itemId)
                    .ops(if (docShower.isFollowed) "un_follow" else "follow")
                    .build()
                recentAndFavorite?.followOrCancel(lifecycleScope, followRequest, adapterType, docShower)
            }

            activity.getString(R.string.doc_remove_favorite) -> recentAndFavorite?.onDocFavoriteClick(docShower)

            activity.getString(R.string.doc_share_file) -> activity.startActivity(
                Intent().setClassName(activity, "com.velbevan.workplus.module.docs_center.activity.DocShareActivity")
                    .putExtra("INTENT_DOC_PARAMS", docShower.convertDoc())
            )
        }
    }
    dialog.show(fragmentActivity.supportFragmentManager, "doc_more")
}
