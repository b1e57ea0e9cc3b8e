/*
 * Builds a plain vertical list of text rows from the FileData kept in the fragment's arguments.
 * setData only builds the Bundle; the caller must pass it to setArguments before the dialog is
 * shown, and onCreateView reads it back from there. Tapping the list dismisses the dialog.
 */
package com.selnotro.atwork.modules.downLoad.component

import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.infrastructure.model.file.FileData

/** Shows a downloaded file's attributes: name, size, time and where it is. */
class DownLoadFileAttrDialog : DialogFragment() {

    companion object {
        /**
         * The single key that setData writes and onCreateView reads; the file is only shown if
         * both use it.
         */
        private const val KEY_FILE_DATA = "KEY_FILE_DATA"
    }

    /** The arguments that make this dialog show fileData. */
    fun setData(fileData: FileData?): Bundle = Bundle().apply { putSerializable(KEY_FILE_DATA, fileData) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing argument, or one that is not a FileData, gives null and leaves an empty layout
        // that still dismisses on tap.
        val fileData = arguments?.getSerializable(KEY_FILE_DATA) as? FileData
        val layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        fun row(text: String) = layout.addView(TextView(requireContext()).apply { this.text = text })
        if (fileData != null) {
            row(fileData.title)
            row(Formatter.formatFileSize(requireContext(), fileData.size))
            // A date of zero or less gets no row. Any other value is read as epoch milliseconds
            // and shown to the minute.
            if (fileData.date > 0) row(DateFormat.format("yyyy-MM-dd HH:mm", fileData.date).toString())
            row(fileData.filePath)
        }
        layout.setOnClickListener { dismiss() }
        return layout
    }
}
