/*
 * Holds a name text view inflated from the department node layout into this row; setNodeName
 * replaces the shown text.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R

class NodePathItemView: RelativeLayout {

    private var nodeName: TextView

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The layout is attached to this view, so the lookup below searches inside it.
        val root = inflater.inflate(R.layout.item_department_node, this)
        nodeName = root.findViewById(R.id.department_node_name)
    }

    fun setNodeName(name: String) {
        nodeName.text = name
    }
}
