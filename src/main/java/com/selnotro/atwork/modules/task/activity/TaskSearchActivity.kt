package com.selnotro.atwork.modules.task.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskDBData
import com.selnotro.atwork.modules.task.adapter.TaskSearchAdapter
import com.selnotro.atwork.modules.task.vm.TaskSearchVM
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Searches the stored tasks by topic or description; a found task opens its detail. */
class TaskSearchActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = TaskSearchFragment()

    companion object {
        @JvmStatic
        fun startActivity(context: Context) = context.startActivity(Intent(context, TaskSearchActivity::class.java))
    }
}

class TaskSearchFragment : BackHandledFragment() {

    private val searchVM: TaskSearchVM by viewModels()
    /**
     * Backing list of the adapter; it is changed in place and never reassigned, so the adapter
     * always sees the current contents.
     */
    private val results = ArrayList<TaskDBData>()
    private lateinit var adapter: TaskSearchAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val input = EditText(context).apply {
            id = R.id.et_search_task
            hint = getString(R.string.task_search_hint)
            setSingleLine()
        }
        adapter = TaskSearchAdapter(context, results)
        val list = RecyclerView(context).apply {
            id = R.id.rv_search_task
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside apply, adapter refers to the RecyclerView's own property.
            adapter = this@TaskSearchFragment.adapter
        }
        // getOrNull ignores a position outside the current results.
        adapter.setOnItemClickListener { _, _, position ->
            results.getOrNull(position)?.let { TaskDetailActivity.startActivity(requireContext(), it.todoId) }
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Called after every edit, so a search starts on each keystroke.
            override fun afterTextChanged(s: Editable?) = search(s?.toString()?.trim().orEmpty())
        })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(input, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    private fun search(kw: String) {
        // An empty keyword, including input of only spaces, clears the results without querying.
        if (kw.isEmpty()) {
            results.clear()
            adapter.notifyDataSetChanged()
            return
        }
        searchVM.searchTask(requireContext(), kw, object : TaskSearchVM.OnSearchTaskDbListener {
            override fun result(dataList: ArrayList<TaskDBData>?) {
                // A null result list leaves results empty, since orEmpty yields an empty list; the
                // keyword is passed to the adapter before the refresh.
                results.clear()
                results.addAll(dataList.orEmpty())
                adapter.setKw(kw)
                adapter.notifyDataSetChanged()
            }
        })
    }
}
