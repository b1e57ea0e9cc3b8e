/*
 * Extension functions on LabelViewWrapper that fill its work-status row (icon and title) for the
 * session, chat list, chat detail and personal info screens. Except for the chat list, they all go
 * through refreshWorkStatusSnapshotUI. That function reads a snapshot from WorkStatusManager,
 * hides the container or fills it, runs an optional renderer, and then shows the container.
 * refreshWorkStatusSnapshotUIAndCheckRemote repeats that refresh each time WorkStatusManager's
 * combo flow emits. The chat list variant reads only the local login user's status and wires up a
 * button that ends it.
 */
package com.selnotro.atwork.modules.workStatus.ui

import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.resources.R
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusSnapshot
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.infrastructure.utils.extension.toColor
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.LabelViewWrapper
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.file.service.FileTransferService
import com.selnotro.atwork.modules.workStatus.forbiddenManual
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.w6s.ctxApp
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * 该文件内存放：工作状态需求下，一些通用的 UI 处理逻辑，desc 已写在各方法描述处
 */


/**
 * 会话界面的工作状态 UI 刷新
 */
fun LabelViewWrapper.refreshSessionWorkStatusSnapshotUI(userId: String){
    // Synchronous refresh with no flow. The lambda runs only when a snapshot exists, and `this`
    // inside it is the wrapper, not the snapshot.
    refreshWorkStatusSnapshotUI(userId) {
        val (vWorkStatusContainer, vWorkStatusImg, _, vWorkStatusText) = this
        // The mutate() below gives this view its own drawable state, so making it transparent does
        // not change other views that share the drawable.
        ViewUtil.setSize(vWorkStatusImg, 12f.getDp2px(), 12f.getDp2px())

        //背景边框设为透明
        vWorkStatusText.background.mutate().apply {
            (this as? GradientDrawable)?.setColor(R.color.transparent.toColor(vWorkStatusText.context))
        }
    }
}

/**
 * 列表页的工作状态 UI 刷新, 只拿本地数据, 不去处理远端数据获取
 */
fun LabelViewWrapper.refreshChatListWorkStatusUI(vWorkStatusEnd: View) {
    val (vWorkStatusContainer, vWorkStatusImg, _, vWorkStatusText) = this
    // Local data only, so null means no status is stored for the login user.
    val user = WorkStatusManager.getLocalLoginUserWorkStatus(ctxApp)

    //状态为空, 隐藏容器
    if (user == null) {
        vWorkStatusContainer.isVisible = false
        return
    }

    vWorkStatusImg.displayWorkStatusIconName(user.icon)
    vWorkStatusText.text = user.i18nTitle


    // The listener is set again on every refresh and replaces the previous one.
    vWorkStatusEnd.setOnClickListener {

        val progressDialogHelper = ProgressDialogHelper(it.context)

        // The suspend call becomes a one-value flow. The dialog shows first, and the container
        // hides once endWorkStatus returns. onCompletion dismisses the dialog on success or
        // failure. On failure catch only logs the error, so the container stays visible.
        suspend { WorkStatusManager.endWorkStatus(it.context) }
            .asFlow()
            .onStart { progressDialogHelper.show() }
            .onEach { vWorkStatusContainer.isVisible = false }
            .onCompletion { progressDialogHelper.dismiss() }
            .catch { error -> LogUtil.e(Log.getStackTraceString(error)) }
            .launchIn(it.context.getCoroutineScope())
    }

    //当前工作状态可能不是手动修改的则不让点击
    vWorkStatusEnd.isVisible = !forbiddenManual(user)
    // The container is shown last, after the icon, the title and the end button's visibility are
    // set.
    vWorkStatusContainer.isVisible = true
}

/**
 * 聊天界面中, 人员工作状态 UI 请求并刷新
 */
fun LabelViewWrapper.refreshChatDetailWorkStatusSnapshotUI(userId: String) {
    // There is no renderer, so only the icon and the title change.
    refreshWorkStatusSnapshotUIAndCheckRemote(userId)
}

/**
 * 个人信息界面的工作状态 UI 刷新, 并显示代理人
 */
fun LabelViewWrapper.refreshPersonalInfoWorkStatusSnapshotUI(tvWorkStatusAgent: TextView, userId: String) {
    refreshWorkStatusSnapshotUIAndCheckRemote(userId) { workStatusSnapshot ->
        val (vWorkStatusContainer, vWorkStatusImg, vWorkStatusBorder) = this
        // Only the first agent is shown. With no agents, tvWorkStatusAgent's visibility is left as
        // it was.
        workStatusSnapshot.agents?.firstOrNull()?.let {userHandleBasic ->
            UserManager.getInstance().queryUserByUserId(tvWorkStatusAgent.context, userHandleBasic.userId, userHandleBasic.domainId, object: UserAsyncNetService.OnQueryUserListener{
                override fun onSuccess(user: User) {
                    // For example, username "abc" and showName "Li" give "ABC Li".
                    tvWorkStatusAgent.text = "${user.mUsername.uppercase()} ${user.showName}"
                    tvWorkStatusAgent.setOnClickListener {
                        it.context.startActivity(
                            PersonalInfoActivity.getIntent(
                                it.context,
                                user
                            )
                        )
                    }
                    // The agent view becomes visible only after a successful lookup. networkFail
                    // leaves it unchanged.
                    tvWorkStatusAgent.isVisible = true
                }

                override fun networkFail(reason: NetWorkFailReason) {
                }

            })
        }

    }
}

fun LabelViewWrapper.refreshWorkStatusSnapshotUIAndCheckRemote(userId: String, renderer: ((WorkStatusSnapshot) -> Unit)? = null) {
    val (vWorkStatusContainer, vWorkStatusImg, vWorkStatusBorder) = this
    vWorkStatusContainer.context.apply {
        // Each call launches a new collector in the context's scope.
        WorkStatusManager.getWorkStatusSnapshotComboFlow(this, userId)
            .onEach {
                // The emitted value is ignored, and the snapshot is read again through the fast
                // getter.
                refreshWorkStatusSnapshotUI(userId, renderer)
            }
            .catch {
                // After logging, the flow ends and the UI keeps its last state.
                LogUtil.e(Log.getStackTraceString(it))
            }
            .launchIn(this.getCoroutineScope())
    }
}


/**
 * 工作状态 UI 组合
 */
fun LabelViewWrapper.refreshWorkStatusSnapshotUI(userId: String, renderer: ((WorkStatusSnapshot) -> Unit)?) {
    val (vWorkStatusContainer, vWorkStatusImg, _, vWorkStatusText) = this
    // This check runs before any snapshot lookup, and when true it hides the row.
    if (FileTransferService.needVariation(userId)) {
        vWorkStatusContainer.isVisible = false
        return
    }

    val workStatus = WorkStatusManager.getWorkStatusSnapshotFast(userId)

    if (workStatus == null) {
        vWorkStatusContainer.isVisible = false
        return
    }

    vWorkStatusImg.displayWorkStatusIconName(workStatus.icon)
    vWorkStatusText.text = workStatus.i18nTitle

    // The renderer runs after the icon and title are set and before the container is shown.
    renderer?.invoke(workStatus)

    vWorkStatusContainer.isVisible = true
}
