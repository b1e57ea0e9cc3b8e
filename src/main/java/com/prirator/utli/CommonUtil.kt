package com.prirator.utli

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.prirator.DocsCenterConfig
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.repository.CommonRepository
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.utils.OfficeHelper
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * The login user's rights on a volume or item come as one number (acl), one bit per right.
 */
const val ACL_VIEW = 1
const val ACL_DOWNLOAD = 1 shl 1
const val ACL_UPLOAD = 1 shl 2
const val ACL_EDIT = 1 shl 3
const val ACL_DELETE = 1 shl 4
const val ACL_SHARE = 1 shl 5
const val ACL_INVITE_USER = 1 shl 6
const val ACL_MANAGE_USER = 1 shl 7
const val ACL_VOLUME_SETTINGS = 1 shl 8
const val ACL_VOLUME_DELETE = 1 shl 9

private fun Int.has(bit: Int) = this and bit == bit

/** May see the item (open, preview). */
fun canViewItem(acl: Int): Boolean = acl.has(ACL_VIEW)

/** May add members to the volume or folder. */
fun canInviteUser(acl: Int): Boolean = acl.has(ACL_INVITE_USER)

/** May change or remove members and the folder's inheritance. */
fun canManagerUser(acl: Int): Boolean = acl.has(ACL_MANAGE_USER)

fun canVolumeSettings(acl: Int): Boolean = acl.has(ACL_VOLUME_SETTINGS)

fun canDeleteVolume(acl: Int): Boolean = acl.has(ACL_VOLUME_DELETE)

@JvmName("canInviteUserOf")
fun Int.canInviteUser(): Boolean = canInviteUser(this)

@JvmName("canManagerUserOf")
fun Int.canManagerUser(): Boolean = canManagerUser(this)

@JvmName("canVolumeSettingsOf")
fun Int.canVolumeSettings(): Boolean = canVolumeSettings(this)

@JvmName("canDeleteVolumeOf")
fun Int.canDeleteVolume(): Boolean = canDeleteVolume(this)

/** Office documents (by the name's extension) can be previewed or edited online. */
fun isSupportPreviewOnline(name: String?): Boolean = OfficeHelper.isOfficeSupportType(name)

/** Opens the screen of this app named by its class name. */
fun startActivity(context: Context?, className: String, intent: Intent) {
    context ?: return
    intent.component = ComponentName(context.packageName, className)
    context.startActivity(intent)
}

@JvmName("startActivityFrom")
fun Context?.startActivity(className: String, intent: Intent) = startActivity(this, className, intent)

/** Opens the screen named by its class name for a result to the fragment. */
fun startActivityForResult(fragment: Fragment, className: String, intent: Intent, requestCode: Int) {
    val context = fragment.context ?: return
    intent.component = ComponentName(context.packageName, className)
    @Suppress("DEPRECATION")
    fragment.startActivityForResult(intent, requestCode)
}

@JvmName("startActivityForResultFrom")
fun Fragment.startActivityForResult(className: String, intent: Intent, requestCode: Int) =
    startActivityForResult(this, className, intent, requestCode)

/**
 * Opens the document in the domain's online editor: asks the server for an edit session (ops
 * "online_edit"), then shows the editor's page for it.
 */
fun CoroutineScope.editDoc(activity: Activity, request: DocCommonReq, fileType: String) {
    val base = DocsCenterConfig.getOnlyOfficeOnlineEditUrl()
    if (base.isNullOrEmpty()) {
        toastMessage(activity.getString(R.string.doc_ops_fail))
        return
    }
    launch(Dispatchers.Main) {
        request.ops = "online_edit"
        val edit = withContext(Dispatchers.IO) { CommonRepository().getOnlyOfficeEditId(request) }
        if (edit.editId.isEmpty()) {
            toastMessage(activity.getString(R.string.doc_ops_fail))
            return@launch
        }
        val url = base + (if (base.contains("?")) "&" else "?") +
            "volume_id=" + Uri.encode(request.volumeId) + "&volume_type=" + Uri.encode(request.volumeType) +
            "&owner_code=" + Uri.encode(request.ownerCode) + "&file_type=" + Uri.encode(fileType) +
            "&item_id=" + Uri.encode(request.itemId) + "&edit_id=" + Uri.encode(edit.editId)
        val action = WebViewControlAction.newAction().setUrl(url).setNeedShare(false)
        activity.startActivity(WebViewActivity.getIntent(activity, action))
    }
}

/** Opens the document of the list in the online editor. */
fun CoroutineScope.editDoc(activity: Activity, doc: Doc) {
    val request = DocCommonReq.Builder(activity)
        .volumeId(doc.volumeId)
        .volumeType(doc.volumeType)
        .ownerCode(doc.ownerCode)
        .parentId(doc.parentId)
        .itemId(doc.id)
        .build()
    editDoc(activity, request, doc.fileType())
}
