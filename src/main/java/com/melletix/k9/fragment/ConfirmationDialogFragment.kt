/*
 * newInstance stores the dialog id and texts in the fragment's arguments. onCreateDialog builds an
 * AlertDialog from those arguments and forwards both button presses and cancellation, each tagged
 * with the id, to the listener. The listener is a plain field, not an argument, so a fragment the
 * framework recreates starts with none, and events are dropped until setListener is called again.
 */
package com.melletix.k9.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A two-button dialog that reports the button pressed, with its dialog id, to its listener.
 */
class ConfirmationDialogFragment : DialogFragment() {

    private var listener: ConfirmationDialogFragmentListener? = null

    fun setListener(listener: ConfirmationDialogFragmentListener?) {
        this.listener = listener
    }

    /**
     * Read from the arguments each time, so the id survives fragment recreation.
     */
    private val dialogId: Int get() = requireArguments().getInt(ARG_ID)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setPositiveButton(args.getString(ARG_CONFIRM)) { _, _ -> listener?.doPositiveClick(dialogId) }
            .setNegativeButton(args.getString(ARG_CANCEL)) { _, _ -> listener?.doNegativeClick(dialogId) }
            .create()
    }

    /**
     * Called for back presses or outside touches; pressing a button dismisses the dialog without
     * calling this.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.dialogCancelled(dialogId)
    }

    interface ConfirmationDialogFragmentListener {
        fun doPositiveClick(dialogId: Int)

        fun doNegativeClick(dialogId: Int)

        fun dialogCancelled(dialogId: Int)
    }

    companion object {
        private const val ARG_ID = "dialog_id"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_CONFIRM = "confirm"
        private const val ARG_CANCEL = "cancel"

        @JvmStatic
        fun newInstance(dialogId: Int, title: String?, message: String, confirmText: String, cancelText: String): ConfirmationDialogFragment {
            return ConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ID, dialogId)
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_CONFIRM, confirmText)
                    putString(ARG_CANCEL, cancelText)
                }
            }
        }
    }
}
