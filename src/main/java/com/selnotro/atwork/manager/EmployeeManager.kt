/*
 * Looks up an employee by user id and organisation code, first in the database and then on the
 * server. A result from the server is stored through the database thread pool. The listener
 * variant and the share-message text view both run the blocking lookup on a background pool and
 * deliver the result on the main thread.
 */
package com.selnotro.atwork.manager

import android.content.Context
import android.widget.TextView
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.api.sdk.Employee.EmployeeSyncNetService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager
import com.velbevan.db.service.repository.EmployeeRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.w6s.ctxApp
import com.w6s.runOnMainThread

/**
 * Employees (a user in an organisation): from the database, else from the server; those fetched
 * are kept in the database.
 */
class EmployeeManager private constructor() : IEmployeeManager {

    override fun queryEmpInSync(context: Context, userId: String, orgCode: String): Employee? {
        // An empty id or code gives null without touching the database or the network.
        if (userId.isEmpty() || orgCode.isEmpty()) return null
        EmployeeRepository.getInstance().queryEmployee(userId, orgCode)?.let { return it }
        // The insert runs on the database pool, so the employee is returned before it is stored,
        // and a quick repeat lookup may still go to the server.
        return EmployeeSyncNetService.getInstance().queryEmployeeSync(context, userId, orgCode)?.also { employee ->
            DbThreadPoolExecutor.getInstance().execute { EmployeeRepository.getInstance().insertEmployee(employee) }
        }
    }

    /** As [queryEmpInSync], answering [listener] on the main thread. */
    fun queryEmp(context: Context, userId: String, orgCode: String, listener: EmployeeAsyncNetService.QueryEmployeeInfoListener) {
        AsyncTaskThreadPool.getInstance().execute {
            val employee = queryEmpInSync(context, userId, orgCode)
            runOnMainThread {
                // A null result reaches the listener as networkFail with code -1, whether the
                // employee is missing or the request failed.
                if (employee != null) listener.onSuccess(employee)
                else listener.networkFail(NetWorkFailReason(-1, "employee $userId of $orgCode not found"))
            }
        }
    }

    /** Shows who invites to the organisation: the inviter's name as an employee of it. */
    fun setEmployeeNameForShareMsg(message: ShareChatMessage, textView: TextView) {
        // Falls back to the message sender when the content names no inviter.
        val inviterId = message.content.mInviterId ?: message.from
        val orgCode = message.content.mOrgCode
        // The message's own name shows at once and stays if the lookup finds no name.
        textView.text = message.mMyName ?: ""
        if (inviterId.isNullOrEmpty() || orgCode.isNullOrEmpty()) return
        val key = "$inviterId@$orgCode"
        // The tag records which inviter the view shows. If a recycled view has been given another
        // key by the time the answer arrives, it keeps its new text.
        textView.tag = key
        AsyncTaskThreadPool.getInstance().execute {
            val name = queryEmpInSync(ctxApp, inviterId, orgCode)?.showName
            runOnMainThread {
                if (!name.isNullOrEmpty() && textView.tag == key) textView.text = name
            }
        }
    }

    companion object {
        private val sInstance = EmployeeManager()

        @JvmStatic
        fun getInstance(): EmployeeManager = sInstance
    }
}
