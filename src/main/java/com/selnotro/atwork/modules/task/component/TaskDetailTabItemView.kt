/*
 * A RelativeLayout row that inflates the detail tab content layout through view binding when it is
 * constructed.
 */
package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemTaskDetailTabContentBinding
import com.selnotro.atwork.modules.task.model.TaskDetailTabContent

class TaskDetailTabItemView(context: Context) : RelativeLayout(context) {

    private val binding: ItemTaskDetailTabContentBinding = inflate(ItemTaskDetailTabContentBinding::inflate)

    fun setTaskDetailTabContent(taskDetailTabItem: TaskDetailTabContent?) {


    }

}
