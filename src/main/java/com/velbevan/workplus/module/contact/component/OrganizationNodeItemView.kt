/*
 * Shows one organization node with its name, an optional head count, a select checkbox and an
 * expand control. setNodeData binds an OrganizationResult and ignores other models. Checkbox
 * clicks and expand clicks both go to onExpandListener, which the host must set before the user
 * taps. Send-image permission rules can block a checkbox click before it reaches the listener.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.contact.inter.OnOrgNodeExpandListener
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.databinding.ItemOrganizationNodeBinding
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.w6s.ctxApp
import java.util.ArrayList

/**
 * 单个组织 View item
 */
class OrganizationNodeItemView: RelativeLayout, BaseNodeItemView  {

    private val binding = inflate(ItemOrganizationNodeBinding::inflate)

    val ctx: Context

    val notAllowSelectedList: ArrayList<String>

    constructor(ctx: Context, notAllowSelectedList: ArrayList<String>): super(ctx) {
        this.ctx = ctx
        this.notAllowSelectedList = notAllowSelectedList
    }

    /**
     * Checkbox visibility is decided first, and the select action below may then force it hidden,
     * so the later check wins.
     */
    override fun setNodeData(model: ContactModel, selectAction: UserSelectControlAction, rangeAction: OrganizationViewRangeAction) {
        if (model is OrganizationResult) {
            binding.tvOrgNodeName.text = model.name

            //是否统计当前组织下的人数
            if (orgDisplayCounting(model)) {
                val empCount = model.allEmployeeCount
                // An organization with 12 employees shows "(12)".
                binding.tvOrgNodeCount.text = "($empCount)"
            }

            binding.ivSelect.run {

                this.visibility= if (rangeAction.isSelectMode && !selectAction.isSingleSelectMode) View.VISIBLE else View.GONE
                this.isChecked = model.selected
                // Only the model's own flag disables the checkbox here; notAllowSelectedList is
                // not consulted.
                background = if(model.notAllowSelect)
                    ctx.getDrawable(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_selected_disable)
                else if(model.selected)
                    ctx.getDrawable(R.mipmap.icon_bing_item_selected)
                else
                    ctx.getDrawable(R.mipmap.icon_bing_item_unselected)

                this.setOnClickListener {

                    // When the picker was opened to send an image and a receive rule is set, the
                    // check is given the no-permission text and the click stops before it reaches
                    // the listener.
                    if(UserSelectActivity.fromSendImage){
                        if(FilePermissionManager.hasSetSendImageReceiveRules(true,ctxApp.getString(R.string.no_permission_select_employee_tree))){
                           return@setOnClickListener
                        }
                    }

                    onExpandListener?.onItemClick(model)
                }
            }

            //是否给组织设置显示选择框,只管UI.逻辑上其他地方需要控制
            if (selectAction.hideOrganizationNodeSelect) binding.ivSelect.visibility = View.GONE

            //设置点击事件,下钻是用
            binding.tvExpand.setOnClickListener { onExpandListener?.onExpand(model) }

        }
    }

    //组织本身开启统计, 或后台配置 ORG_DISPLAY_COUNTING = 1 时显示人数
    private fun orgDisplayCounting(model: OrganizationResult): Boolean {
        // With counting false, a setting of "1" still shows the count. A missing setting gives
        // null, which never equals "1".
        return model.counting || "1" == DomainSettingsManager.getInstance().getEnvSettingValueOrNull("ORG_DISPLAY_COUNTING")
    }

    /**
     * Set by the host; while it is null, clicks do nothing.
     */
    var onExpandListener: OnOrgNodeExpandListener? = null



}
