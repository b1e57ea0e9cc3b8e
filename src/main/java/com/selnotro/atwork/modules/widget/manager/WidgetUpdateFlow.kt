package com.selnotro.atwork.modules.widget.manager

import android.content.Context
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.isFileExist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/** A widget update to fetch: the widget, its new package's address and its version (the download id). */
class WidgetUpdateData(
    val widgetName: String,
    val downloadUrl: String,
    val version: String,
)

/** Hears whether a widget update ended with the new release on the device. */
fun interface LocalDataDownloadCallback {
    fun onResult(success: Boolean)
}

/** The end of an update: success, with a value, or failure with its cause. */
sealed class UpdateWidgetReleaseResult<out T> {
    class Success<T>(val data: T) : UpdateWidgetReleaseResult<T>()
    class Failure(val throwable: Throwable) : UpdateWidgetReleaseResult<Nothing>()
}

internal fun updateWidgetReleaseObserver(callback: LocalDataDownloadCallback): suspend (Boolean) -> Unit = { success ->
    callback.onResult(success)
}

internal fun resultToBoolean(resource: UpdateWidgetReleaseFlowResult.Resource<UpdateWidgetReleaseResult<Unit>>): Boolean =
    resource.result is UpdateWidgetReleaseResult.Success

/** Shows the loading dialog when the update starts. */
internal fun showLoadingDialog(ref: Ref.ObjectRef<ProgressDialogHelper>, context: Context): suspend (UpdateWidgetReleaseFlowResult) -> Unit = { step ->
    if (step.status == UpdateWidgetReleaseFlowResult.Status.START_BLOCK) {
        withContext(Dispatchers.Main) {
            ref.element = ProgressDialogHelper(context).also { it.show() }
        }
    }
}

/** A failed update ends the flow as a failed RESULT. */
internal fun handleUpdateError(): suspend FlowCollector<UpdateWidgetReleaseFlowResult>.(Throwable) -> Unit = { throwable ->
    LogUtil.e("widget update failed: ${throwable.message}")
    emit(UpdateWidgetReleaseFlowResult.Resource<UpdateWidgetReleaseResult<Unit>>(UpdateWidgetReleaseResult.Failure(throwable)))
}

internal fun dismissLoadingDialog(ref: Ref.ObjectRef<ProgressDialogHelper>): suspend FlowCollector<UpdateWidgetReleaseFlowResult>.(Throwable?) -> Unit = {
    withContext(Dispatchers.Main) {
        ref.element?.dismiss()
    }
}

/**
 * Downloads and unpacks the update's package, then remembers its version as the widget's updated
 * release; a missing package after the download fails the update.
 */
internal fun updateWidgetReleaseAction(updateData: WidgetUpdateData, context: Context): suspend FlowCollector<UpdateWidgetReleaseFlowResult>.() -> Unit = {
    emit(UpdateWidgetReleaseFlowResult(UpdateWidgetReleaseFlowResult.Status.START_BLOCK))
    if (updateData.downloadUrl.isEmpty()) {
        throw IllegalArgumentException("no package to download")
    }
    WidgetUpdateManager.updateWidgetDownload(context, updateData, updateData.version)
    WidgetUpdateManager.spUpdateVersion(context, WidgetManager.getWidgetAlias(updateData.widgetName), updateData.version)
    if (!isFileExist(WidgetUpdateManager.getUpdateWidgetReleaseDataPath(context, updateData.widgetName))) {
        throw IllegalStateException("package of ${updateData.widgetName} not unpacked")
    }
    emit(UpdateWidgetReleaseFlowResult.Resource<UpdateWidgetReleaseResult<Unit>>(UpdateWidgetReleaseResult.Success(Unit)))
}
