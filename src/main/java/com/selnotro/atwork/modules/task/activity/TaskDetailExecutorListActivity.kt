package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.modules.task.fragment.TaskDetailExecutorListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

import java.util.ArrayList

class TaskDetailExecutorListActivity: SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        fragment = TaskDetailExecutorListFragment()
        return fragment
    }
    /**
     * Forwarding depends on createFragment having run, since that is where fragment is assigned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }
    companion object {
        fun startActivity(context: Context, executors: ArrayList<TaskParticipants>, todoId: String, isAssigner: Boolean, isGroup:Boolean, conversionId: String?, completeTime: Long?) {
            val intent = Intent(context, TaskDetailExecutorListActivity::class.java)
            intent.putParcelableArrayListExtra("DATA_EXECUTOR_LIST", executors)
            intent.putExtra("DATA_TASK_TODO_ID", todoId)
            intent.putExtra("IS_ASSIGNER", isAssigner)
            intent.putExtra("IS_GROUP", isGroup)
            intent.putExtra("CONVERSION_ID", conversionId)
            // completeTime is a Long?, so it is stored boxed through the Serializable overload,
            // and a null value stays null instead of becoming 0.
            intent.putExtra("COMPLETE_TIME", completeTime)
            context.startActivity(intent)
        }
    }
}
