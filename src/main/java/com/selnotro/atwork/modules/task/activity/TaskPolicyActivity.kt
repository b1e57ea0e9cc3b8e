/*
 * TaskPolicyActivity hosts TaskPolicyFragment, whose whole view is one text view filled in once
 * the task scope request answers. The request runs on the IO dispatcher. Its answer is stored in
 * TaskManager's canTask before the text is set. Errors go to ErrorHandleUtil and leave the text
 * empty.
 */
package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.manager.TaskManager
import com.selnotro.atwork.modules.task.repository.TaskRepository
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** What the user may do with tasks, as the domain's task scope says (it also updates TaskManager). */
class TaskPolicyActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = TaskPolicyFragment()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) = context.startActivity(Intent(context, TaskPolicyActivity::class.java))
    }
}

class TaskPolicyFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        // Collection is launched in the context's coroutine scope rather than the view lifecycle,
        // and onCreateView returns the still-empty text view straight away.
        TaskRepository().taskScope(requireContext()).flowOn(Dispatchers.IO)
            .onEach { canTask ->
                TaskManager.INSTANCE.canTask = canTask
                // True shows the can-create message and false the cannot-create one; the view has
                // no text until the request answers.
                text.setText(if (canTask) R.string.task_policy_can_create else R.string.task_policy_cannot_create)
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(requireContext().getCoroutineScope())
        return text
    }
}
