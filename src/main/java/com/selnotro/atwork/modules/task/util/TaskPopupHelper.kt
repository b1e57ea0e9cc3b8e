/*
 * Builds the task screens' menus. It creates anchored W6sPopUpView menus from MainFabPopUpItem
 * lists, fills a caller-supplied WorkplusBottomPopDialog with string labels, and routes a chosen
 * attachment label to a permission check and a listener callback. Two file-level lists hold the
 * menu items: the main list is built once and reused, while the detail list is rebuilt on every
 * detail popup and exposed so click handling can map a position back to its item.
 * handleAddAttachmentPermission matches tags against the same string resources that
 * createBingUploadActionPopupData uses for its labels, so the two must stay in step.
 */
package com.selnotro.atwork.modules.task.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener
import com.selnotro.atwork.modules.main.model.MainFabPopUpItem
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.yanzhenjie.permission.AndPermission

/**
 * Filled on the first call to createTaskMainPopupData and returned unchanged afterwards; nothing
 * in this file clears it.
 */
private val TaskMainPopupData = mutableListOf<MainFabPopUpItem>()

/**
 * The same list object is cleared and refilled on every createTaskDetailPopupData call, so any
 * reader sees only the most recent build.
 */
private var TaskDetailPopupData = arrayListOf<MainFabPopUpItem>()

/**
 * Returns the live shared list, not a copy. Index i corresponds to popup item i from the latest
 * createTaskDetailMorePopup.
 */
fun getTaskDetailPopupData(): ArrayList<MainFabPopUpItem> {
    return TaskDetailPopupData
}

fun createTaskMainMorePopup(anchorView: View): W6sPopUpView {
    return createPopup(anchorView, ::createTaskMainPopupData)
}

fun createTaskDetailMorePopup(
    anchorView: View, addField: Boolean, del: Boolean, isRecyclerTask: Boolean,
): W6sPopUpView {
    return createPopup(anchorView) {
        createTaskDetailPopupData(addField, del, isRecyclerTask)
    }
}

/**
 * A null dialog means nothing is refreshed or shown. The data is refreshed even when the fragment
 * is detached, but show is skipped so childFragmentManager is used only while the fragment is
 * added.
 */
fun createAddAttachmentPopup(fragment: Fragment, dialog: WorkplusBottomPopDialog?) {
    val popupData = createBingUploadActionPopupData()
    dialog?.let { popup ->
        popup.refreshData(popupData.toTypedArray())
        if (fragment.isAdded) {
            popup.show(fragment.childFragmentManager, "add_attachment")
        }
    }
}

fun createTaskItemMorePopup(
    fragment: Fragment, task: Task, showDel: Boolean, dialog: WorkplusBottomPopDialog?,
) {
    val context = fragment.requireContext()
    val popUpData = createTaskItemMorePopupData(context, task, showDel)
    dialog?.let { popup ->
        popup.refreshData(popUpData.toTypedArray())
        if (fragment.isAdded) {
            popup.show(fragment.childFragmentManager, "task_item_more")
        }
    }
}

/**
 * The first entry toggles according to the starred tag, and delete is appended second only when
 * showDel is true. For example, a starred task with showDel gives [remove flag, delete].
 */
private fun createTaskItemMorePopupData(context: Context, task: Task?, showDel: Boolean): ArrayList<String> {

    val popupData = arrayListOf<String>()
    if (task?.tags?.starred!!) {
        popupData.add(context.getString(R.string.task_remove_flag))
    } else {
        popupData.add(context.getString(R.string.task_add_flag))
    }

    if (showDel) {
        popupData.add(context.getString(R.string.delete))
    }

    return popupData
}


/**
 * Each item is added with its list position as its index, and its icon is loaded through
 * ImageDisplayHelper. The view is popped at the anchor before it is returned, so the caller
 * receives a popup that is already showing.
 */
private fun createPopup(
    anchorView: View,
    dataProvidor: () -> List<MainFabPopUpItem>,
): W6sPopUpView {
    val context = anchorView.context
    val view = W6sPopUpView(context)

    dataProvidor().toMutableList().forEachIndexed { index, mainFabPopUpItem ->
        view.addPopItem(mainFabPopUpItem.mTitle, index, false) {
            ImageDisplayHelper.displayImage(
                it,
                DisplayInfo(
                    fontIcon = mainFabPopUpItem.mIconfont,
                    resTopId = mainFabPopUpItem.mResTopId
                )
            )
        }
    }
    view.pop(anchorView)

    return view
}

private fun createTaskMainPopupData(): List<MainFabPopUpItem> {
    if (TaskMainPopupData.isNotEmpty()) {
        return TaskMainPopupData
    }
    val tasksPopUpItem = MainFabPopUpItem.newInstance()
        .setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_RECYCLE)
        .setTitle(R.string.task_recycle_item)
        .setResTopId(R.mipmap.icon_bing_recycle)
    TaskMainPopupData.add(tasksPopUpItem)

    return TaskMainPopupData
}

/**
 * Transfer is always at index 0, add-field comes next when requested, and delete comes last. For
 * example, addField=false with del=true gives [transfer, delete], so delete is at index 1. The
 * delete title switches to the recycle text when isRecyclerTask is true.
 */
private fun createTaskDetailPopupData(
    addField: Boolean, del: Boolean, isRecyclerTask: Boolean,
): List<MainFabPopUpItem> {
    TaskDetailPopupData.clear()
    val tasksPopUpItem = MainFabPopUpItem.newInstance()
        .setMainFabBottomAction(MainFabPopUpItem.MainFabAction.TASK_TRANSFER)
        .setTitle(R.string.task_detail_transfer)
        .setResTopId(R.mipmap.icon_task_detail_transfer)

    TaskDetailPopupData.add(tasksPopUpItem)

    if (addField) {
        val item = MainFabPopUpItem.newInstance()
            .setMainFabBottomAction(MainFabPopUpItem.MainFabAction.TASK_ADD_FIELD)
            .setTitle(R.string.task_add_field)
            .setResTopId(R.mipmap.icon_task_add_field)
        TaskDetailPopupData.add(item)
    }

    if (del) {
        val item = MainFabPopUpItem.newInstance()
            .setMainFabBottomAction(MainFabPopUpItem.MainFabAction.TASK_DELETE)
            .setTitle(if (isRecyclerTask) R.string.bing_recycle else R.string.task_delete)
            .setResTopId(R.mipmap.icon_task_recycle_delete)
        TaskDetailPopupData.add(item)
    }

    return TaskDetailPopupData
}


/**
 * The camera tag triggers a runtime CAMERA request through AndPermission; if it is denied, a
 * settings alert is shown instead of calling the listener. Image and file go through the storage
 * permission check, and docs calls the listener directly. A tag that matches none of these does
 * nothing.
 */
fun handleAddAttachmentPermission(
    activity: Activity,
    tag: String,
    listener: OnAddAttachmentPermissionListener?,
) {
    if (tag == appContext.getString(R.string.label_camera_chat_pop)) {
        AndPermission.with(activity)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted { permissions: List<String?>? -> listener?.clickCamera() }
            .onDenied { data: List<String?>? ->
                AtworkUtil.popAuthSettingAlert(
                    activity,
                    Manifest.permission.CAMERA
                )
            }
            .start()
    } else if (tag == appContext.getString(R.string.label_image_chat_pop)) {
        AndroidPermission.checkRequestStoragePermissions(activity) {
            listener?.clickImage()
        }
    } else if (tag == appContext.getString(R.string.label_file_chat_pop)) {
        AndroidPermission.checkRequestStoragePermissions(activity) {
            listener?.clickFile()
        }
    } else if (tag == appContext.getString(com.prirator.R.string.docs_center)) {
        listener?.clickDoc()
    }
}

/**
 * The order is always camera, image, file. The docs entry is appended only when
 * DomainSettingsManager does not report volume as disabled.
 */
private fun createBingUploadActionPopupData(): ArrayList<String> {
    val result = arrayListOf(
        appContext.getString(R.string.label_camera_chat_pop),
        appContext.getString(R.string.label_image_chat_pop),
        appContext.getString(R.string.label_file_chat_pop),
    )

    if (!DomainSettingsManager.getInstance().disableVolume()) {
        result.add(appContext.getString(com.prirator.R.string.docs_center))
    }

    return result
}
