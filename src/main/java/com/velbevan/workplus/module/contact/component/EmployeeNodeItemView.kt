/*
 * Shows one employee in the organization tree with an avatar, a name, an optional job title and a
 * select checkbox. The host calls setNodeData for each bound model, and models that are not
 * EmployeeResult leave the view untouched. The checkbox background has three states: disabled,
 * selected and unselected. Clicks on the checkbox go to onExpandListener, which the host sets
 * beforehand.
 */
package com.velbevan.workplus.module.contact.component

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.contact.inter.OnOrgNodeExpandListener
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.databinding.ItemEmployeeNodeBinding
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import java.util.ArrayList

/**
 * 组织员工 View item
 */
class EmployeeNodeItemView: RelativeLayout, BaseNodeItemView {

    private val binding = inflate(ItemEmployeeNodeBinding::inflate)

    val activity: Activity
    /**
     * User ids that cannot be picked; they are only checked when the host activity is a
     * UserSelectActivity.
     */
    val notAllowSelectedList: ArrayList<String>

    constructor(activity: Activity, notAllowSelectedList: ArrayList<String>): super(activity) {
        this.activity = activity
        this.notAllowSelectedList = notAllowSelectedList
    }

    /**
     * 根据配置决定是否显示职位
     */
    override fun setNodeData(model: ContactModel, selectAction: UserSelectControlAction, range: OrganizationViewRangeAction) {
        if (model is EmployeeResult) {
            binding.tvEmployeePos.apply {
                this.visibility = if (AtworkConfig.EMPLOYEE_CONFIG.showPeerJobTitle) View.VISIBLE else View.GONE
                this.text = model.jobTitle
            }

            ContactInfoViewUtil.handleSetDisplayShowItemContactInfo(this.binding.ivEmployeeAvatar, this.binding.tvEmployeeName, model, updateIcon = false, doLoad = true)

            binding.ivSelect.apply {
                // The checkbox appears only in multi-select mode inside a selectable range;
                // single-select mode hides it.
                this.visibility= if (range.isSelectMode && !selectAction.isSingleSelectMode) VISIBLE else GONE
                this.isChecked = model.selected

                // Since && binds tighter than ||, the disabled icon is used when the activity is a
                // UserSelectActivity that lists this user id, or when the model itself forbids
                // selection. Either case wins over the selected state.
                background = if(activity is UserSelectActivity && notAllowSelectedList.contains(model.userId) || model.notAllowSelect)
                    activity.getDrawable(com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_selected_disable)
                else if(model.selected)
                    activity.getDrawable(R.mipmap.icon_bing_item_selected)
                else
                    activity.getDrawable(R.mipmap.icon_bing_item_unselected)

                // Checkbox clicks are reported as item clicks, not as expansion.
                this.setOnClickListener { onExpandListener?.onItemClick(model) }
            }


        }
    }



    var onExpandListener: OnOrgNodeExpandListener? = null



}
