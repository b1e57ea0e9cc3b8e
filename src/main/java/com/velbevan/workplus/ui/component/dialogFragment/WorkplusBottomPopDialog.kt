package com.velbevan.workplus.ui.component.dialogFragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
 * A menu that rises from the bottom of the screen: one row per text given to refreshData and,
 * unless [hideCancel], a cancel row under them. Tapping a row hands its text to the listeners;
 * the listeners decide whether the menu closes.
 */
open class WorkplusBottomPopDialog @JvmOverloads constructor(
    private val hideCancel: Boolean = false
) : DialogFragment() {

    private var items: Array<String> = emptyArray()

    private val itemTextColors = HashMap<String, Int>()

    private var itemOnListener: ((String?) -> Unit)? = null

    /** When set, the last row (the destructive action, such as delete) shows in warning red. */
    private var appointTextColor = false

    private var onItemClickListener: ((Int, String?) -> Unit)? = null

    private var onDismissListener: (() -> Unit)? = null

    private var title: String? = null

    fun refreshData(items: Array<String>) {
        this.items = items
        view?.let { fillItems(it as ViewGroup) }
    }

    /**
     * Shows the row whose text is [item] in [color].
     */
    fun setItemTextColor(item: String, @ColorInt color: Int) {
        itemTextColors[item] = color
        view?.let { fillItems(it as ViewGroup) }
    }

    /** Shows the row whose text is [value] in [color] (as setItemTextColor). */
    fun setItemTextValueColor(value: String, @ColorInt color: Int) = setItemTextColor(value, color)

    /**
     * Shows the row at [position] (of the items given to refreshData) in [color]; a position
     * outside them changes nothing.
     */
    fun setItemTextColor(position: Int, @ColorInt color: Int) {
        items.getOrNull(position)?.let { setItemTextColor(it, color) }
    }

    fun setAppointTextColor(appoint: Boolean) {
        appointTextColor = appoint
        view?.let { fillItems(it as ViewGroup) }
    }

    fun setItemOnListener(listener: (String?) -> Unit) {
        itemOnListener = listener
    }

    /**
     * The listener gets the row's position and text.
     */
    fun setOnItemClickListener(listener: (Int, String?) -> Unit) {
        onItemClickListener = listener
    }

    /** A title shown above the rows; null or empty shows none. */
    fun setTitle(title: String?) {
        this.title = title
        view?.let { fillItems(it as ViewGroup) }
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F0F3F5"))
        }
        fillItems(root)
        return root
    }

    private fun fillItems(root: ViewGroup) {
        root.removeAllViews()
        val context = root.context
        val density = context.resources.displayMetrics.density
        val rowHeight = (52 * density).toInt()

        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        title?.takeIf { it.isNotEmpty() }?.let {
            list.addView(makeRow(it, Color.parseColor("#999DA2")), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight))
        }
        items.forEachIndexed { index, item ->
            if (index > 0) {
                list.addView(View(context).apply { setBackgroundColor(Color.parseColor("#E5E5E5")) },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxOf(1, (density / 2).toInt())))
            }
            val defaultColor = if (appointTextColor && index == items.lastIndex) Color.parseColor("#F25643") else Color.parseColor("#191B1D")
            list.addView(makeRow(item, itemTextColors[item] ?: defaultColor).apply {
                setOnClickListener {
                    itemOnListener?.invoke(item)
                    onItemClickListener?.invoke(index, item)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight))
        }
        val scroll = ScrollView(context).apply { addView(list) }
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        if (!hideCancel) {
            root.addView(makeRow(context.getString(android.R.string.cancel), Color.parseColor("#191B1D")).apply {
                setOnClickListener { dismiss() }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight).apply {
                topMargin = (8 * density).toInt()
            })
        }
    }

    private fun makeRow(text: String, @ColorInt color: Int): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setBackgroundColor(Color.WHITE)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }
}
