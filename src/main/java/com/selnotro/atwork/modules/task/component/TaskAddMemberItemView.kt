/*
 * Shows one picked person. The binding is inflated into the row once, and each call writes the
 * item's title and avatar into it. A null item leaves whatever the row showed before.
 */
package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemTaskAddMemberBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.utils.AvatarHelper

/** A person picked for a new task: avatar, name and the remove button (ivCancel). */
class TaskAddMemberItemView(context: Context) : RelativeLayout(context) {

    private val binding: ItemTaskAddMemberBinding = inflate(ItemTaskAddMemberBinding::inflate)

    fun setTaskAddMemberContent(item: ShowListItem?) {
        item ?: return
        binding.tvTitle.text = item.title
        AvatarHelper.setAppAvatarByAvaId(binding.ivCover, item.avatar, false, true)
    }
}
