/*
 * Shows a single-choice list of strings where the row at index type carries a check mark. A tap
 * moves type to the tapped row and redraws every row. It then reports the choice to the registered
 * listener. If type matches no position, no row is marked.
 */
package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R

class RemindListAdapter(
    private val items: ArrayList<String>,
    private val context: Context,
    private var type: Int
) : RecyclerView.Adapter<RemindListAdapter.ViewHolder>() {

    private var itemClick: ItemClick? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = items[position]
        // Hidden first because holders are recycled and may still show a mark from another row.
        holder.ivChoice.visibility = View.GONE

        if (position == type) {
            holder.ivChoice.visibility = View.VISIBLE
        }
        holder.rlItem.setOnClickListener {
            // The selection only moves when a listener is registered; without one a tap changes
            // nothing.
            itemClick?.let { click ->
                type = position
                // Rebinds all rows so the old row loses its mark: with type 0, tapping row 2 sets
                // type to 2, hides row 0's mark and shows row 2's.
                notifyDataSetChanged()
                // Both data and showStr receive the same item text.
                click.OnItemClick(position, "${items[position]}", "${items[position]}")

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.item_remind_list, parent, false) as RelativeLayout
        return ViewHolder(root)
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val ivChoice: ImageView = itemView.findViewById(R.id.ivChoice)
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
    }

    interface ItemClick {
        fun OnItemClick(position: Int, data: String, showStr: String)
    }
}
