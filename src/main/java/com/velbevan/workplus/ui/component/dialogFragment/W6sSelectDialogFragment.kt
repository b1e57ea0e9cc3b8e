/*
 * Builds the whole view in code from fields that the chained setters fill, so those setters must
 * run before the view is created; later calls do not redraw an open dialog. onCreateView makes the
 * title, one row per item (kept in rows) and, in the organisation-switch form, a confirm row;
 * refreshSelection then colours the row matching data.itemSelect. onStart sizes the window and
 * clears its background so the rounded panel shows.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.DialogFragment

/**
 * A centred list to pick one text from. Tapping a row tells the item listener and closes the
 * dialog; in the organisation-switch form a tap only marks the row and the confirm button below
 * the list tells the confirm listener.
 */
open class W6sSelectDialogFragment : DialogFragment() {

    interface OnClickItemListener {
        fun onClick(position: Int, value: String)
    }

    interface OnClickConfirmListener {
        fun onClick()
    }

    private var title: String? = null

    private var data = CommonPopSelectData()

    /**
     * dp; 0 means the platform's dialog width.
     */
    private var dialogWidth = 0

    private var titleCenter = false

    private var isOrgSwitchView = false

    private var onClickItemListener: OnClickItemListener? = null

    private var onClickConfirmListener: OnClickConfirmListener? = null

    private var onDismissListener: (() -> Unit)? = null

    /**
     * Row views in item order, cleared and refilled by each onCreateView, so refreshSelection only
     * recolours the rows of the current view.
     */
    private val rows = ArrayList<TextView>()

    fun setTitle(title: String?) = apply { this.title = title }

    fun setData(data: CommonPopSelectData) = apply { this.data = data }

    fun setDialogWidth(widthDp: Int) = apply { this.dialogWidth = widthDp }

    fun setTitleCenter(center: Boolean) = apply { this.titleCenter = center }

    fun setIsOrgSwitchView(isOrgSwitchView: Boolean) = apply { this.isOrgSwitchView = isOrgSwitchView }

    fun setOnClickItemListener(listener: OnClickItemListener?) = apply { this.onClickItemListener = listener }

    fun setOnClickConfirm(listener: OnClickConfirmListener?) = apply { this.onClickConfirmListener = listener }

    fun setOnDismissListener(listener: () -> Unit) = apply { this.onDismissListener = listener }

    /**
     * Colour of the selected row; subclasses give the skin's.
     */
    @ColorInt
    protected open fun selectedColor(): Int = Color.parseColor("#3366FF")

    @ColorInt
    protected open fun textColor(): Int = Color.parseColor("#191B1D")

    @ColorInt
    protected open fun backgroundColor(): Int = Color.WHITE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (dialogWidth > 0) {
                // Converts the dp width to pixels, e.g. 280 dp at density 3 gives 840 px; with 0
                // or less the window keeps its default size.
                setLayout((dialogWidth * resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val density = context.resources.displayMetrics.density
        // 20 dp in pixels; half of it pads the panel and the title vertically, the full value pads
        // the title and rows sideways.
        val padding = (20 * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(backgroundColor())
                // An 8 dp corner radius; the transparent window background set in onStart lets
                // these corners show.
                cornerRadius = 8 * density
            }
            setPadding(0, padding / 2, 0, padding / 2)
        }

        if (!title.isNullOrEmpty()) {
            root.addView(TextView(context).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(textColor())
                gravity = if (titleCenter) Gravity.CENTER else Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(padding, padding / 2, padding, padding / 2)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Clearing first stops rows from mixing views of an earlier onCreateView with the new
        // ones.
        rows.clear()
        data.itemList.forEachIndexed { index, item ->
            val row = TextView(context).apply {
                text = item
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(padding, 0, padding, 0)
                // The lambda captures this row's index and text, so a tap reports the values
                // present when the view was built.
                setOnClickListener { onRowClick(index, item) }
            }
            rows.add(row)
            list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt()))
        }
        // Rows get no text colour when made; every row's colour comes only from this call.
        refreshSelection()
        root.addView(ScrollView(context).apply { addView(list) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        if (isOrgSwitchView) {
            root.addView(TextView(context).apply {
                setText(android.R.string.ok)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(selectedColor())
                gravity = Gravity.CENTER
                // The confirm listener receives no position, so it reads the choice from the
                // CommonPopSelectData it passed in, whose itemSelect onRowClick updates.
                setOnClickListener {
                    onClickConfirmListener?.onClick()
                    dismiss()
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt()))
        }
        return root
    }

    /**
     * The item listener hears every tap in both forms. In the switch form, e.g. tapping 'B' while
     * 'A' is selected sets itemSelect to 'B' and recolours 'B' as selected and 'A' as plain; the
     * dialog stays open.
     */
    private fun onRowClick(position: Int, value: String) {
        onClickItemListener?.onClick(position, value)
        if (isOrgSwitchView) {
            data.itemSelect = value
            refreshSelection()
            return
        }
        dismiss()
    }

    /**
     * Matches rows by text, not position, so duplicate texts are all coloured when one is
     * selected, and a selection absent from the list colours no row.
     */
    private fun refreshSelection() {
        rows.forEach { row ->
            row.setTextColor(if (row.text.toString() == data.itemSelect) selectedColor() else textColor())
        }
    }

    /**
     * Runs after any close, including the dismiss calls made by row taps and by confirm.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }
}
