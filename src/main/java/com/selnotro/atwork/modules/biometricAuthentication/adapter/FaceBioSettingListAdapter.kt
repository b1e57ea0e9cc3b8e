/*
 * Binds a fixed list of face settings to plain item views. Labels and the switch come from the
 * setting at each position, and whether the switch starts on comes from loginUser at bind time.
 * Taps are passed out through the two listeners set by the screen, each with the row's current
 * adapter position. A switch tap flips the switch back to its old state and leaves any real change
 * to the switch listener.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting
import com.selnotro.atwork.modules.common.component.CommonItemView

/**
 * The rows of the face settings: face login with its switch (on when the user has it on), and
 * recording the face again.
 */
class FaceBioSettingListAdapter(private val settings: List<FaceBioSetting>) : RecyclerView.Adapter<FaceBioSettingListAdapter.Holder>() {

    /**
     * Read only in onBindViewHolder, so the switch shows a new value only after rebinding; a null
     * user shows the switch off.
     */
    var loginUser: User? = null

    /**
     * Receives the row view and its position, so the listener can set the switch once the change
     * is confirmed.
     */
    private var onClickSwitch: ((CommonItemView, Int) -> Unit)? = null
    private var onItemClick: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null

    /**
     * Keeps the row typed as CommonItemView, so binding needs no casts.
     */
    class Holder(val itemView: CommonItemView) : RecyclerView.ViewHolder(itemView)

    fun setOnclickSwitch(listener: (CommonItemView, Int) -> Unit) {
        onClickSwitch = listener
    }

    fun setOnItemClickListener(listener: (RecyclerView.Adapter<*>, View, Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * There is one view type, and each row is a full-width CommonItemView that wraps its height.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(CommonItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun getItemCount(): Int = settings.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = holder.itemView
        when (settings[position]) {
            FaceBioSetting.FACE_LOGIN -> {
                item.setCommonName("人脸登录")
                item.showSwitchButton(true)
                item.switchBtn.isChecked = loginUser?.mCloudAuthEnabled == true
                // Set on every bind, so a reused row holds only the listener for its current
                // setting.
                item.switchBtn.setOnClickListener {
                    // the switch shows the state before the tap until the change is confirmed
                    item.switchBtn.isChecked = !item.switchBtn.isChecked
                    // The position is read at tap time rather than captured at bind time, so it
                    // follows later moves.
                    onClickSwitch?.invoke(item, holder.bindingAdapterPosition)
                }
            }
            FaceBioSetting.CHANGE_FACE_NEGATIVE -> {
                item.setCommonName("重新录入人脸")
                item.showSwitchButton(false)
            }
        }
        // The whole row is clickable, the face login row included.
        item.setOnClickListener { onItemClick?.invoke(this, item, holder.bindingAdapterPosition) }
    }
}
