/*
 * Takes a group name for the template passed in the arguments and creates the group on the server.
 * onViewCreated reads the template and wires the title bar, with done calling create. create
 * checks the name, shows a progress dialog and runs remoteCreateDiscussionSync on the IO
 * dispatcher inside lifecycleScope, so the work is tied to the fragment's lifecycle. On success it
 * may open the identity screen and then finishes; on failure it shows the error and stays open.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplateIdentityActivity
import com.selnotro.atwork.modules.discussion.component.DiscussionTemplateItemView
import com.selnotro.atwork.modules.discussion.manager.remoteCreateDiscussionSync
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.w6s.ctxApp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates a group from the chosen template: the template is shown, the user names the group, and
 * "done" creates it (owned by the user, with the template's tags and features). A group made from
 * a real template then opens its identity (the template label) to be set.
 */
class DiscussionCreateWithTemplateFragment : BackHandledFragment(R.layout.fragment_discussion_create_with_template) {

    private lateinit var template: DiscussionTemplate
    private lateinit var etName: EditText
    private lateinit var tvDone: TextView

    override fun findViews(view: View) {
        etName = view.findViewById(R.id.et_discussion_name)
        tvDone = view.findViewById(R.id.title_bar_common_right_text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to an empty DiscussionTemplate when the argument is missing, so template is
        // set before done can be tapped.
        @Suppress("DEPRECATION")
        template = arguments?.getParcelable(DiscussionTemplate::class.java.toString()) ?: DiscussionTemplate()

        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.create_discussion_with_template)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        view.findViewById<DiscussionTemplateItemView>(R.id.v_template).refreshItem(template)
        tvDone.setText(R.string.done)
        tvDone.setOnClickListener { create() }
    }

    private fun create() {
        // The name is trimmed, so a name of only spaces counts as empty and is refused.
        val name = etName.text.toString().trim()
        if (name.isEmpty()) {
            toast(R.string.please_input_discussion_name)
            return
        }
        // This is null for the common no-template choice, so no template id is sent and the
        // identity screen is skipped. For example, a real template with id t1 sends t1.
        val templateId = template.id.takeUnless { template.isCommonNoTemplate }
        val progress = ProgressDialogHelper(activity)
        progress.show()
        lifecycleScope.launch {
            try {
                // No member ids are passed, so the group is created with no members beyond what
                // the server adds for the login user.
                val discussion = withContext(Dispatchers.IO) { remoteCreateDiscussionSync(ctxApp, name, emptyList(), templateId) }
                progress.dismiss()
                // Only a group made from a real template opens the identity screen, with the new
                // group as its extra.
                if (templateId != null) {
                    startActivity(DiscussionTemplateIdentityActivity.getIntent(requireContext(), discussion))
                }
                finish()
            } catch (e: Exception) {
                progress.dismiss()
                // The dialog is dismissed before a cancellation is rethrown, so it does not
                // outlive a cancelled job, and a cancellation gets no error toast.
                if (e is CancellationException) throw e
                toastExp(e)
            }
        }
    }

    /**
     * Back closes the screen with no name check and no request.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
