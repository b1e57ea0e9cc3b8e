/*
 * Draws one work status option as a fixed 195dp by 195dp card. refreshUI chooses the content by
 * the IDisplayWorkStatus subtype: a void entry is hidden, a no-status entry shows a label, a new
 * entry shows the custom-status icon and label, and a real status shows its icon, title, reply and
 * notification indicator. The selection state then picks one private refresh helper. Each helper
 * sets the card height, shows or hides the selecting group and the setting view, and recolors the
 * shared background drawable, the icon and the title. The card height changes between states and
 * the card is redrawn in place, so every branch except the void one sets the height again.
 */
package com.selnotro.atwork.modules.workStatus.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.velbevan.ktx.drawable.setCornerRadius
import com.velbevan.ktx.view.checkAndGetHeight
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.ui.iconfont.R as IconfontR
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemViewWorkStatusBinding
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.workStatus.canModifyMeta
import com.selnotro.atwork.modules.workStatus.getDisplayReplyWithPrefix
import com.selnotro.atwork.modules.workStatus.havingDisplayReply
import com.selnotro.atwork.modules.workStatus.ui.displayWorkStatusIconName
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.IDisplayWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.NewWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.NoWorkStatus
import com.selnotro.atwork.modules.workStatus.ui.model.VoidWorkStatus
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.selnotro.atwork.utils.displayImage

class WorkStatusItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * The two-argument inflate attaches the layout straight to this view, so binding.root is this
     * card. Its visibility, layoutParams and background are therefore the card's own.
     */
    private val binding: ItemViewWorkStatusBinding = ItemViewWorkStatusBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The params are set up front so the refresh helpers always find non-null layoutParams on
        // binding.root when they change the height.
        val layoutParams = ViewGroup.LayoutParams(itemViewWidth, itemViewHeight)
        this.layoutParams = layoutParams

        // The helpers mutate this background and cast it to GradientDrawable. If it is some other
        // drawable, the `as?` gives null and recoloring is skipped.
        setBackgroundResource(SkinR.drawable.skin_shape_common_background0)
    }

    fun refreshUI(displayWorkStatus: IDisplayWorkStatus) {

        // INVISIBLE keeps the card's space in the layout, unlike GONE. Returning early leaves all
        // other views in their previous state.
        if (displayWorkStatus is VoidWorkStatus) {
            binding.root.visibility = View.INVISIBLE
            return
        } else {
            binding.root.visibility = View.VISIBLE
        }

        val isNoStatus = displayWorkStatus is NoWorkStatus

        //根据状态调整标题的底部约束
        if (isNoStatus) {
            // Only the no-status card pins the title's bottom to the parent. Every other status
            // clears that constraint, so a recycled card loses the pin.
            binding.tvTitleWorkStatus.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else if (displayWorkStatus is DisplayWorkStatus && displayWorkStatus.selected && !displayWorkStatus.workStatus.havingDisplayReply()) {
            binding.tvTitleWorkStatus.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            }
        } else {
            binding.tvTitleWorkStatus.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            }

        }

        if (isNoStatus) {
            binding.ivDelete.visibility = View.GONE
            binding.tvMessageNotificationStatus.visibility = View.GONE

            binding.ivIconWorkStatus.visibility = View.GONE
            binding.tvTitleWorkStatus.setText(R.string.no_status)

            val noWorkStatus = displayWorkStatus as NoWorkStatus
            // A selected no-status card is highlighted but does not grow or show the setting row.
            if (noWorkStatus.selected) {
                refreshNoWorkStatusUISelectState()
            } else {
                refreshUINormalState()
            }

            return
        }

        if (displayWorkStatus is NewWorkStatus) {
            binding.ivDelete.visibility = View.GONE
            binding.tvMessageNotificationStatus.visibility = View.GONE

            // A new entry is always drawn in the normal, unselected style, whatever its other
            // fields hold.
            binding.ivIconWorkStatus.displayImage(DisplayInfo(iconfontRes = IconfontR.string.w6s_skin_icf_work_status_custom))
            binding.tvTitleWorkStatus.setText(R.string.custom_work_status)
            binding.ivIconWorkStatus.visibility = View.VISIBLE

            refreshUINormalState()

            return
        }

        if (displayWorkStatus is DisplayWorkStatus) {
            // takeIf keeps VISIBLE only when the predicate holds and otherwise yields null, giving
            // GONE. For example, selected but not modifiable gives GONE.
            binding.ivDelete.visibility = View.VISIBLE.takeIf {
                displayWorkStatus.selected && displayWorkStatus.workStatus.canModifyMeta()
            } ?: View.GONE

            binding.ivIconWorkStatus.displayWorkStatusIconName(displayWorkStatus.workStatus.icon)
            binding.ivIconWorkStatus.visibility = View.VISIBLE
            binding.tvTitleWorkStatus.text = displayWorkStatus.workStatus.i18nTitle
            binding.tvReply.text = displayWorkStatus.workStatus.getDisplayReplyWithPrefix(context)

            // A 10dp iconfont tinted with the skin text color is placed as the left compound
            // drawable of the notification text.
            binding.tvMessageNotificationStatus.setCompoundDrawablesWithIntrinsicBounds(ImageDisplayHelper.getDrawable(context, DisplayInfo(iconfontRes = IconfontR.string.w6s_skin_icf_work_status_silence).apply {
                tintColorRes = SkinR.color.skin_common_text0
                sizeDp = 10f
            }),
                null, null, null)
            // This inverts the flag: suggestion true hides the indicator, and false shows it.
            binding.tvMessageNotificationStatus.visibility = View.GONE.takeIf {
                displayWorkStatus.workStatus.suggestion
            } ?: View.VISIBLE


            // There are three outcomes: selected with a reply, selected without a reply, or not
            // selected.
            if (displayWorkStatus.selected) {
                if (displayWorkStatus.workStatus.havingDisplayReply()) {
                    refreshRealWorkStatusHavingReplayUISelectState()
                } else {
                    refreshRealWorkStatusNoReplayUISelectState()
                }
            } else {
                refreshUINormalState()
            }

            return
        }
    }

    /**
     * This resets everything the selected states change: base height, the hidden selecting group
     * and setting view, the skin background color and the skin icon and text colors.
     */
    private fun refreshUINormalState() {
        binding.groupWorkStatusSelecting.visibility = View.GONE
        binding.tvSetting.visibility = View.GONE
        binding.root.layoutParams = binding.root.layoutParams.also {
            it.height = itemViewHeight
        }
        (binding.root.background?.mutate() as? GradientDrawable)?.let {
            it.setColor(SkinR.color.skin_common_background0.toSkinColor(context))
            it.setCornerRadius(backgroundCornerRadius)
        }

        binding.ivIconWorkStatus.setColorFilter(SkinR.color.skin_icf_primary.toSkinColor(context))
        binding.tvTitleWorkStatus.setTextColor(SkinR.color.skin_primary_text.toSkinColor(context))
    }

    /**
     * The first two radii are zero and the last two match the card radius, so only one edge of the
     * setting view is rounded.
     */
    private fun refreshRealWorkStatusUISelectState() {
        (binding.tvSetting.background?.mutate() as? GradientDrawable)?.let {
            it.setCornerRadius(0f, 0f, backgroundCornerRadius, backgroundCornerRadius)
        }

        refreshUISelectState()
    }

    private fun refreshUISelectState() {
        (binding.root.background?.mutate() as? GradientDrawable)?.let {
            // The selection color is a fixed value, while the text and icon colors still come from
            // the skin.
            it.setColor(Color.parseColor("#4CA1FF"))
            it.setCornerRadius(backgroundCornerRadius)
        }

        binding.ivIconWorkStatus.setColorFilter(SkinR.color.skin_common_text0.toSkinColor(context))
        binding.tvTitleWorkStatus.setTextColor(SkinR.color.skin_common_text0.toSkinColor(context))
    }

    /**
     * The height and hidden views are restored here too, in case the card was last drawn as an
     * expanded real status.
     */
    private fun refreshNoWorkStatusUISelectState() {
        binding.groupWorkStatusSelecting.visibility = View.GONE
        binding.tvSetting.visibility = View.GONE
        binding.root.layoutParams = binding.root.layoutParams.also {
            it.height = itemViewHeight
        }

        refreshUISelectState()
    }

    private fun refreshRealWorkStatusHavingReplayUISelectState() {

        binding.groupWorkStatusSelecting.visibility = View.VISIBLE
        binding.tvSetting.visibility = View.VISIBLE
        binding.root.layoutParams = binding.root.layoutParams.also {
            // With the base of 195dp, a selected status with a reply grows to 390dp.
            it.height = itemViewHeight * 2
        }

        refreshRealWorkStatusUISelectState()
    }

    private fun refreshRealWorkStatusNoReplayUISelectState() {
        binding.root.layoutParams = binding.root.layoutParams.also {
            // The height is the base plus the setting view's height, plus the notification view's
            // height only while it is VISIBLE. For example, with a 40px setting view and the
            // indicator hidden, it is itemViewHeight + 40.
            it.height = itemViewHeight + binding.tvSetting.checkAndGetHeight() + (binding.tvMessageNotificationStatus.takeIf {
                it.visibility == View.VISIBLE
            }?.checkAndGetHeight() ?: 0)
        }
        binding.groupWorkStatusSelecting.visibility = View.GONE
        binding.tvSetting.visibility = View.VISIBLE

        refreshRealWorkStatusUISelectState()
    }


    companion object {

        /**
         * The dp values are converted to pixels once, when the companion object is initialized.
         */
        private val backgroundCornerRadius: Float = 8f.getDp2px().toFloat()
        private val itemViewWidth = 195f.getDp2px()
        /**
         * Every card height above is derived from this base: equal to it, twice it, or it plus the
         * extra rows.
         */
        val itemViewHeight: Int = 195f.getDp2px()
        val itemViewDecorationOffsetTop = 20f.getDp2px()
        val itemViewDecorationOffsetBottom = 20f.getDp2px()
        val itemViewDecorationOffsetLeft = 20f.getDp2px()
        val itemViewDecorationOffsetRight = 20f.getDp2px()
    }

}
