/*
 * Shows each RobotData's key as one quoted text row. The whole list is replaced through
 * refreshResultData rather than edited item by item.
 */
package com.selnotro.atwork.modules.robot.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.robot.RobotData

/** The instructions the voice assistant knows, one phrase a row, as tips of what to say. */
class RobotTipsListAdapter(
    private var robotDataList: List<RobotData>,
    private val context: Context
) : RecyclerView.Adapter<RobotTipsListAdapter.TipVH>() {

    class TipVH(val tvTip: TextView) : RecyclerView.ViewHolder(tvTip)

    /**
     * Swaps in the new list by reference and redraws every row, since no per-item difference is
     * worked out.
     */
    fun refreshResultData(list: List<RobotData>) {
        robotDataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipVH = TipVH(TextView(context))

    override fun onBindViewHolder(holder: TipVH, position: Int) {
        // A null key shows as an empty pair of quotes, “”.
        holder.tvTip.text = "“${robotDataList[position].key.orEmpty()}”"
    }

    override fun getItemCount(): Int = robotDataList.size
}
