/*
 * Shows a list of colour rows from an anonymous adapter over ColorListFragment.COLORS. Each row is
 * named by ColorListUtil and drawn in its own colour. A tap dismisses the dialog and then passes
 * the colour string to the listener, if one was set. The back icon closes it with no choice.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.calendar.fragment.ColorListFragment
import com.selnotro.atwork.modules.calendar.util.ColorListUtil
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment

/** Picks a calendar colour; the current one ([choiceColor]) is marked. Choosing closes the dialog. */
class ColorChoicePopDialog(private val choiceColor: String) : BasicUIDialogFragment() {

    interface ColorChoiceClick {
        fun onResult(color: String)
    }

    private var colorChoiceClick: ColorChoiceClick? = null

    fun setItemClickListener(click: ColorChoiceClick) {
        colorChoiceClick = click
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_color_list_pop, null)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.calendar_color_title)
        view.findViewById<ImageView>(R.id.title_bar_common_back).setOnClickListener { dismiss() }
        val list = view.findViewById<RecyclerView>(R.id.rlList)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Each row is a plain TextView with padding in pixels, and the view holder adds
            // nothing beyond it.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 36, 48, 36) }) {}

            override fun getItemCount(): Int = ColorListFragment.COLORS.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Every COLORS entry must be a string Color.parseColor accepts, because it sets
                // the row's text colour; one that cannot be parsed throws while binding.
                val color = ColorListFragment.COLORS[position]
                (holder.itemView as TextView).apply {
                    val name = ColorListUtil.colorToName(color)
                    // The match ignores case, so a choiceColor of "#ff0000" marks the "#FF0000"
                    // row. A choiceColor not in COLORS leaves every row unmarked.
                    text = if (color.equals(choiceColor, true)) "$name ✓" else name
                    setTextColor(Color.parseColor(color))
                    setOnClickListener {
                        // The dialog is dismissed before the callback runs, so it is already
                        // closing when the listener gets the colour.
                        dismiss()
                        colorChoiceClick?.onResult(color)
                    }
                }
            }
        }
        return view
    }
}
