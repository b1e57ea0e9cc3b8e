/*
 * Failure placeholder card whose refresh button asks the attached card view to reload its remote
 * content immediately.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ComponentWorkbenchLoadFailCardBinding
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

class WorkbenchLoadedFailCardView: LinearLayout {

    private val binding: ComponentWorkbenchLoadFailCardBinding = inflate(ComponentWorkbenchLoadFailCardBinding::inflate)

    /**
     * Set by the owning card; while it is null the refresh button does nothing.
     */
    var workbenchCardRefreshView: IWorkbenchCardRefreshView<out WorkbenchCard>? = null

    constructor(context: Context?) : super(context) {
        registerListener()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        registerListener()
    }

    private fun registerListener() {
        binding.tvCardRefresh.setOnClickListener {

            workbenchCardRefreshView?.refreshContentRemote(true)
        }
    }

}
