/*
 * A row for switching federations: refresh binds a federation and shows the label only for the
 * current one, and a click switches to that federation and then runs dismissHandler.
 */
package com.selnotro.atwork.modules.federation.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.selnotro.atwork.databinding.ItemViewFederationSwitchBottomBinding
import com.selnotro.atwork.infrastructure.model.federation.Federation
import com.selnotro.atwork.modules.federation.event.switchFederation

class FederationSwitchBottomItemView : ConstraintLayout {

    private lateinit var binding: ItemViewFederationSwitchBottomBinding

    /**
     * Optional callback run after each click's switch; null skips it.
     */
    var dismissHandler: (() -> Unit)? = null

    /**
     * lateinit, so refresh must run before the row is clicked, or reading it throws.
     */
    private lateinit var federation: Federation

    constructor(context: Context) : super(context) {
        binding = ItemViewFederationSwitchBottomBinding.inflate(LayoutInflater.from(context), this, true)
        this.registerListener()
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding = ItemViewFederationSwitchBottomBinding.inflate(LayoutInflater.from(context), this, true)
        this.registerListener()
    }

    fun refresh(federation: Federation, currentFederationSerialNo: String) {
        this.federation = federation

        binding.tvFederationName.text = federation.showName
        // Example: with current serial "A", a federation whose serialNo is "A" shows the label,
        // while "B" hides it with GONE and frees its space.
        binding.tvLabel.visibility = if (currentFederationSerialNo == federation.serialNo) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun registerListener() {
        binding.root.setOnClickListener {
            // The switch call comes first, so the callback runs only after it.
            switchFederation(context, federation)

            dismissHandler?.invoke()
        }
    }
}
