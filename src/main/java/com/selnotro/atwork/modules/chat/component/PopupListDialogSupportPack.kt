package com.selnotro.atwork.modules.chat.component

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A pop-up list of the texts given as "DATA_ITEMS_LIST" in its arguments; a picked text is told to
 * the listener and the list closes.
 */
class PopupListDialogSupportPack : DialogFragment() {

    fun interface OnListItemClickListener {
        fun onItemClick(item: String)
    }

    private var listener: OnListItemClickListener? = null

    fun setOnListItemClickListener(listener: OnListItemClickListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = arguments?.getStringArrayList("DATA_ITEMS_LIST") ?: arrayListOf()
        return AlertDialog.Builder(requireContext())
            .setItems(items.toTypedArray()) { _, which -> listener?.onItemClick(items[which]) }
            .create()
    }
}
