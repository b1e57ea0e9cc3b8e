/*
 * Gives the select dialog its selected, text and background colours from the skin colour
 * resources, resolved against the fragment's context.
 */
package com.velbevan.workplus.ui.component.skin

import androidx.core.content.ContextCompat
import com.velbevan.workplus.resources.skin.R
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment

/**
 * The select dialog in the current skin's colours.
 */
class SkinW6sSelectDialogFragment : W6sSelectDialogFragment() {

    /**
     * requireContext throws while the fragment is not attached.
     */
    override fun selectedColor(): Int = ContextCompat.getColor(requireContext(), R.color.skin_secondary)

    override fun textColor(): Int = ContextCompat.getColor(requireContext(), R.color.skin_primary_text)

    override fun backgroundColor(): Int = ContextCompat.getColor(requireContext(), R.color.skin_common_background0)
}
