/*
 * Shows a single department name in a row built from the department node layout; setNodeName only
 * writes the text.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R

class DepartmentNodeItemView: RelativeLayout {

    private var nodeName: TextView

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflating with this as parent attaches the layout to this view, so the name view is
        // found inside it.
        val root = inflater.inflate(R.layout.item_department_node, this)
        nodeName = root.findViewById(R.id.department_node_name)
    }

    fun setNodeName(name: String) {
        nodeName.text = name
    }
}
