/*
 * Shows a settings screen with a shared title bar. The back button closes the host activity, and
 * the check-space entry opens another activity by explicit component name.
 */
package com.prirator.ui.setting

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R
import com.prirator.ui.DocsCenterBaseFragment
import com.velbevan.workplus.ui.component.R.id as BR

class DocSettingsFragment: DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvChecSpace: TextView

    override fun getLayoutResId(): Int = R.layout.fragment_doc_setting

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
    }

    private fun initView(view: View) {
        // The title bar ids come from another module's R class, imported as BR.
        ivBack = view.findViewById(BR.title_bar_common_back)
        tvTitle = view.findViewById(BR.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_check_size)
        tvChecSpace = view.findViewById(R.id.tv_check_space)
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            // When the fragment is detached, activity is null and the click does nothing.
            activity?.finish()
        }
        tvChecSpace.setOnClickListener {
            val intent = Intent().apply {
                // The target class is given as a string, so the compiler cannot check it; if no
                // activity with this name is registered, startActivity throws
                // ActivityNotFoundException.
                component = ComponentName(AppUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocSettingCheckSpaceActivity")
            }
            startActivity(intent)
        }
    }
}
