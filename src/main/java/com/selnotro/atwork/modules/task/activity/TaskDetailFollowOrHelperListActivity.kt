package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.modules.task.fragment.TaskDetailFollowOrHelperFragment
import com.selnotro.atwork.support.SingleFragmentActivity

import java.util.ArrayList

class TaskDetailFollowOrHelperListActivity: SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        fragment = TaskDetailFollowOrHelperFragment()
        return fragment
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }
    companion object {
        fun startActivity(context: Context, participants: ArrayList<TaskParticipants>, todoId: String, participantType:Int, isAssigner: Boolean, isGroup:Boolean, conversionId: String?) {
            val intent = Intent(context, TaskDetailFollowOrHelperListActivity::class.java)
            // The key is spelled DATA_PANTICIPANT_LIST, and anything reading this extra must use
            // that exact spelling.
            intent.putParcelableArrayListExtra("DATA_PANTICIPANT_LIST", participants)
            intent.putExtra("DATA_TASK_TODO_ID", todoId)
            intent.putExtra("DATA_TASK_PARTICIPANTS_TYPE", participantType)
            intent.putExtra("IS_ASSIGNER", isAssigner)
            intent.putExtra("IS_GROUP", isGroup)
            // conversionId may be null, and the String overload stores the null as it is.
            intent.putExtra("CONVERSION_ID", conversionId)
            context.startActivity(intent)
        }
    }
}
