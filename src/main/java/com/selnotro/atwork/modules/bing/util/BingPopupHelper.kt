/*
 * Builds and shows the Bing module's popups. The main and detail screens get anchored W6sPopUpView
 * menus, while attachments, floating window, item actions, reminders and urging get bottom dialogs
 * whose rows are plain strings. The anchored menus are built from two shared top-level lists,
 * which each call clears and refills, so a list that was returned earlier changes when its popup
 * is built again. A bottom dialog is always refreshed with new rows, but it is shown only while
 * the fragment is added. Taps come back through handleItemClick, which turns an action into a
 * screen or batch-select mode, and through handleAddAttachmentPermission, which matches the tapped
 * row's text against the same string resources before asking for permissions.
 */
package com.selnotro.atwork.modules.bing.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.modules.bing.activity.BingDenoiseSettingActivity
import com.selnotro.atwork.modules.bing.activity.BingRecycleActivity
import com.selnotro.atwork.modules.bing.activity.BingSearchActivityV2
import com.selnotro.atwork.modules.bing.adapter.BingMainPagerAdapter
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener
import com.selnotro.atwork.modules.main.model.MainFabPopUpItem
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.model.bing.Bing
import com.yanzhenjie.permission.AndPermission

/**
 * Backing list reused by createBingMainPopupData. Every call clears it, so any holder of an
 * earlier result sees the new contents.
 */
val bingMainPopupData = mutableListOf<MainFabPopUpItem>()
/**
 * Backing list reused by createBingDetailPopupData, with the same clear-and-refill behaviour.
 */
val bingDetailPopupData = mutableListOf<MainFabPopUpItem>()

/**
 * Bing 详情更多 popup
 */
fun createBingDetailMorePopup(
    anchorView: View,
    isMyBing: Boolean
) = createPopup(anchorView) {
    // The owner gets urge, recall, edit and delete, and anyone else gets only delete.
    createBingDetailPopupData(isMyBing)
}

/**
 * 添加 Attachment 的 popUp
 */
fun createAddAttachmentPopup(
    fragment: Fragment,
    dialog: WorkplusBottomPopDialog?,
) {
    // The rows are camera, image and file, plus docs center unless domain settings disable volume.
    val data = createBingUploadActionPopupData()
    // With a null dialog nothing is shown, although the rows are still built. Showing goes through
    // childFragmentManager, which needs the fragment to be attached, so it is skipped when the
    // fragment is not added.
    dialog?.let {
        dialog.refreshData(data.toTypedArray())
        if (fragment.isAdded) {
            dialog.show(fragment.childFragmentManager, "add_attachment")
        }
    }
}

/**
 * 创建浮窗 popup
 */
fun createBingFloatPopup(
    fragment: Fragment,
    dialog: WorkplusBottomPopDialog?,
) {
    // requireContext throws when the fragment has no context, and it runs before the isAdded
    // check, so the fragment must already be attached.
    val data = createBingFloatPopupData(fragment.requireContext())
    dialog?.let {
        dialog.refreshData(data.toTypedArray())
        if (fragment.isAdded) {
            dialog.show(fragment.childFragmentManager, "add_attachment")
        }
    }
}

/**
 * 创建 Item MorePop
 */
fun createBingItemMorePopup(
    fragment: Fragment,
    bing: Bing?,
    dialog: WorkplusBottomPopDialog?,
) {
    // The first row depends on the bing's starred state. Like the other dialog builders, this
    // needs an attached fragment.
    val data = createBingItemMorePopupData(fragment.requireContext(), bing)
    dialog?.let {
        dialog.refreshData(data.toTypedArray())
        if (fragment.isAdded) {
            dialog.show(fragment.childFragmentManager, "bing_item_more")
        }
    }
}

/**
 * 创建提醒弹窗 popup
 */
fun createBingRemindPopup(fragment: Fragment, dialog: WorkplusBottomPopDialog?) {
    // Three fixed rows, made by formatting 5, 10 and 15 into the bing_min string.
    val data = getRemindPopItem()
    dialog?.let {
        dialog.refreshData(data.toTypedArray())
        // The title is set on every call, even when the dialog is not shown afterwards.
        dialog.setTitle(appContext.getString(R.string.bing_notify_time))
        if (fragment.isAdded) {
            dialog.show(fragment.childFragmentManager, "show_more")
        }
    }
}

/**
 * 创建催办弹出框 popup
 */
fun createBingUrgePopup(
    fragment: Fragment,
    dialog: WorkplusBottomPopDialog?,
) {
    val data = createBingUrgePopupData(fragment.requireContext())
    dialog?.let {
        dialog.refreshData(data.toTypedArray())
        if (fragment.isAdded) {
            dialog.show(fragment.childFragmentManager, "urge_popup")
        }
    }
}

/**
 * 创建 Bing 主页更多 popup
 */
fun createBingMainMorePopup(
    currentPos: Int,
    anchorView: View
) = createPopup(anchorView) {
    // The rows depend on the pager position. See createBingMainPopupData.
    createBingMainPopupData(currentPos)
}

/**
 * Adds one row per provided item, passing its list position as the index, and pops the view at the
 * anchor before returning it, so the caller receives a menu that is already showing.
 */
private fun createPopup(anchorView: View, dataProvidor: () -> List<MainFabPopUpItem>): W6sPopUpView {

    val popUpView = W6sPopUpView(anchorView.context)

    // toMutableList makes a new list, so the loop walks a copy rather than the shared backing
    // list.
    dataProvidor().toMutableList().forEachIndexed { index, popUpItem ->

        popUpView.addPopItem(
            popUpItem.mTitle,
            index,
            false,
        ) { imageView ->

            val displayInfo = DisplayInfo(iconfont = popUpItem.mIconfont, resTopId = popUpItem.mResTopId)

            // The callback receives the row's ImageView and fills it from the item's iconfont or
            // top resource id.
            ImageDisplayHelper.displayImage(imageView, displayInfo)
        }
    }
    popUpView.pop(anchorView)

    return popUpView
}

/**
 * A null action, or any action not listed here, does nothing. BING_BATCH_OPS opens no screen; it
 * switches the adapter into select mode, and has no effect when the adapter is null.
 */
fun handleItemClick(
    activity: Activity,
    pagerAdapter: BingMainPagerAdapter?,
    fabAction: MainFabPopUpItem.MainFabAction?
) {
    when (fabAction) {
        MainFabPopUpItem.MainFabAction.BING_SEARCH -> {
            BingSearchActivityV2.startActivity(activity)
        }

        MainFabPopUpItem.MainFabAction.BING_RECYCLE -> {
            BingRecycleActivity.startActivity(activity)
        }

        MainFabPopUpItem.MainFabAction.BING_BATCH_OPS -> {
            pagerAdapter?.isSelectMode = true
        }

        MainFabPopUpItem.MainFabAction.BING_SETTING -> {
            BingDenoiseSettingActivity.startActivity(activity)
        }

        else -> {}
    }
}

/**
 * The tag is compared with localized strings at call time, so it must be the exact row text made
 * by createBingUploadActionPopupData. A tag that matches nothing is ignored.
 */
fun handleAddAttachmentPermission(
    activity: Activity,
    tag: String,
    listener: OnAddAttachmentPermissionListener?,
) {
    when (tag) {
        appContext.getString(R.string.label_camera_chat_pop) -> {
            // Asks for the camera permission at runtime and calls the listener only if it is
            // granted. On denial it shows an alert that points to the permission settings instead.
            AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted {
                listener?.clickCamera()
            }.onDenied {
                AtworkUtil.popAuthSettingAlert(activity, Manifest.permission.CAMERA)
            }.start()
        }

        appContext.getString(R.string.label_image_chat_pop) -> {
            // Image and file both go through the same storage-permission check before the listener
            // is called.
            AndroidPermission.checkRequestStoragePermissions(activity) {
                listener?.clickImage()
            }
        }

        appContext.getString(R.string.label_file_chat_pop) -> {
            AndroidPermission.checkRequestStoragePermissions(activity) {
                listener?.clickFile()
            }
        }

        appContext.getString(com.prirator.R.string.docs_center) -> {
            // Opening the docs center asks for no permission.
            listener?.clickDoc()
        }
    }
}

/**
 * The items are added in the order urge, recall, edit, delete. The three owner-only items are
 * built every time but added only when isMyBing is true.
 */
private fun createBingDetailPopupData(isMyBing: Boolean): List<MainFabPopUpItem> {

    bingDetailPopupData.clear()

    val resetBing = MainFabPopUpItem.newInstance().setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_URGE)
        .setTitle(R.string.bing_urge).setResTopId(R.mipmap.icon_detail_more_remind)
    if (isMyBing)
        bingDetailPopupData.add(resetBing)

    val recallbing = MainFabPopUpItem.newInstance().setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_RECALL)
        .setTitle(R.string.bing_rollback).setResTopId(R.mipmap.icon_detail_more_recall)
    if (isMyBing)
        bingDetailPopupData.add(recallbing)

    val editbing = MainFabPopUpItem.newInstance().setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_EDIT)
        .setTitle(R.string.bing_edit).setResTopId(R.mipmap.icon_detail_more_edit)
    if (isMyBing)
        bingDetailPopupData.add(editbing)

    val deletebing = MainFabPopUpItem.newInstance().setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_DELETE)
        .setTitle(R.string.bing_delete).setResTopId(R.mipmap.icon_detail_more_delete)

    bingDetailPopupData.add(deletebing)

    // Returns the shared list itself rather than a copy.
    return bingDetailPopupData;
}


private fun createBingUploadActionPopupData(): ArrayList<String> {
    return arrayListOf(
        appContext.getString(R.string.label_camera_chat_pop),
        appContext.getString(R.string.label_image_chat_pop),
        appContext.getString(R.string.label_file_chat_pop),
    ).apply {
        // When domain settings disable volume, the docs center row is left out, so only three rows
        // remain.
        val disableVolume = DomainSettingsManager.getInstance().disableVolume()
        if (!disableVolume) {
            add(appContext.getString(com.prirator.R.string.docs_center))
        }
    }
}

private fun getRemindPopItem() = arrayListOf(
    appContext.getString(R.string.bing_min, "5"),
    appContext.getString(R.string.bing_min, "10"),
    appContext.getString(R.string.bing_min, "15")
)

/**
 * The items run in the order search, recycle, batch operations, settings. For example, currentPos
 * 0 gives four items.
 */
private fun createBingMainPopupData(currentPos: Int): List<MainFabPopUpItem> {
    with(bingMainPopupData) {
        clear()

        val newBing = MainFabPopUpItem.newInstance().setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_SEARCH)
            .setTitle(R.string.bing_search).setResTopId(com.velbevan.workplus.ui.component.R.mipmap.icon_search_dark)
        bingMainPopupData.add(newBing)

        val recycleBing = MainFabPopUpItem.newInstance()
            .setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_RECYCLE)
            .setTitle(R.string.bing_recycle_item).setResTopId(R.mipmap.icon_bing_recycle)
        bingMainPopupData.add(recycleBing)

        // Batch operations appear only on pager positions 0 and 1; e.g. currentPos 2 gives just
        // search, recycle and the settings.
        if (currentPos < 2) {
            val settingBing = MainFabPopUpItem.newInstance()
                .setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_BATCH_OPS)
                .setTitle(R.string.bing_batch_manager).setResTopId(R.mipmap.icon_bing_batch_ops)
            bingMainPopupData.add(settingBing)
        }

        // the settings (denoise)
        bingMainPopupData.add(MainFabPopUpItem.newInstance().setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_SETTING)
            .setTitle(R.string.setting).setResTopId(R.mipmap.icon_sync_msgs_setting_unselect))
    }
    return bingMainPopupData
}

private fun createBingFloatPopupData(context: Context): ArrayList<String> {
    // Two fixed rows: process later, and mark as read.
    return arrayListOf(context.getString(R.string.bing_process_later), context.getString(R.string.bing_readed))
}

private fun createBingItemMorePopupData(context: Context, bing: Bing?): ArrayList<String> {
    val data = ArrayList<String>()

    // A null bing counts as unstarred, so it gets the add-flag row.
    if (bing != null && bing.isStarred) {
        data.add(context.getString(R.string.bing_remove_flag))
    } else {
        data.add(context.getString(R.string.bing_add_flag))
    }
    data.add(context.getString(R.string.delete))

    return data
}

private fun createBingUrgePopupData(context: Context): ArrayList<String> {
    // Three urge channels, in this order: internal notice, SMS and phone call.
    return arrayListOf(
        context.getString(R.string.bing_internal_notify),
        context.getString(R.string.bing_sms_notify),
        context.getString(R.string.bing_tel_notify)
    )
}
