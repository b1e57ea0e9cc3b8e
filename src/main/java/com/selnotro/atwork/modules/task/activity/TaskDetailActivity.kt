package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.modules.task.fragment.TaskDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class TaskDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        fragment = TaskDetailFragment()
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }
    companion object {
        fun startActivity(context: Context, todoId: String) {
            val intent = Intent(context, TaskDetailActivity::class.java)
            intent.putExtra("TODO_ID", todoId)
            // NEW_TASK allows launching from a context that is not an activity. CLEAR_TOP brings
            // an existing instance of this screen forward and removes the activities above it,
            // instead of stacking another copy.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }

        fun startActivity(context: Context, taskDetail: Task) {
            val intent = Intent(context, TaskDetailActivity::class.java)
            intent.putExtra("TODO_DETAIL", taskDetail)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
