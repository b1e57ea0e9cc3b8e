/*
 * Shows the eight colour strings of COLORS as a list of text rows. Each row is written in its own
 * colour, under the name ColorListUtil gives it, behind a title bar whose back arrow leaves
 * without a result. A row tap goes through choose, which puts the colour string on the host
 * activity's result and then finishes.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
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
import com.selnotro.atwork.modules.calendar.util.ColorListUtil
import com.selnotro.atwork.support.BackHandledFragment

/** The calendar colours by name; choosing one ends the screen with it ("DATA_COLOR", e.g. "#1BADF8"). */
class ColorListFragment : BackHandledFragment() {

    companion object {
        const val DATA_COLOR = "DATA_COLOR"
        /**
         * Each entry must be a string Color.parseColor accepts, since every row is tinted with it;
         * the list order is the row order.
         */
        val COLORS = listOf("#1BADF8", "#1A98FF", "#FEC30A", "#FB0055", "#56D72B", "#FD8207", "#D49D55", "#BF57DA")
    }

    /**
     * Set only in findViews, but onViewCreated reads it, so findViews has to run first or the
     * lateinit access throws.
     */
    private lateinit var rvList: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.component_color_list_pop, container, false)

    override fun findViews(view: View) {
        rvList = view.findViewById(R.id.rlList)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.calendar_color_title)
        view.findViewById<ImageView>(R.id.title_bar_common_back).setOnClickListener { finish() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvList.layoutManager = LinearLayoutManager(mActivity)
        rvList.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val text = TextView(parent.context)
                // Padding is in pixels, so rows look larger or smaller depending on screen
                // density.
                text.setPadding(48, 36, 48, 36)
                return object : RecyclerView.ViewHolder(text) {}
            }

            override fun getItemCount(): Int = COLORS.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val color = COLORS[position]
                (holder.itemView as TextView).apply {
                    text = ColorListUtil.colorToName(color)
                    setTextColor(Color.parseColor(color))
                    // The listener is set again on every bind, so a recycled row always picks the
                    // colour of its current position.
                    setOnClickListener { choose(color) }
                }
            }
        }
    }

    fun choose(color: String) {
        mActivity.setResult(Activity.RESULT_OK, Intent().putExtra(DATA_COLOR, color))
        finish()
    }
}
