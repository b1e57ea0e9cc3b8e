/*
 * Hosts a TaskAttachmentFragment as the screen's single fragment and forwards activity results to
 * it. Callers open the screen through startActivity, which packs the task, its attachment list and
 * the assigner flag into the intent as extras.
 */
package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.newmessage.post.task.Task
import com.selnotro.atwork.modules.task.fragment.TaskAttachmentFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.model.bing.BingAttachment

import java.util.ArrayList

class TaskAttachmentActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        fragment = TaskAttachmentFragment()
        return fragment
    }

    /**
     * Results arrive at the activity, and handing them on lets the hosted fragment react. This
     * relies on createFragment having already assigned fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun startActivity(context: Context, task: Task, attachments: ArrayList<BingAttachment>, isAssigner: Boolean) {
            val intent = Intent(context, TaskAttachmentActivity::class.java)
            intent.putParcelableArrayListExtra("TASK_ATTACHMENTS_DATA", attachments)
            intent.putExtra("TASK_DATA", task)
            intent.putExtra("IS_ASSIGNER", isAssigner)
            context.startActivity(intent)
        }
    }
}
